/*
 * Shows one exercise of the day, with its title and a looping gif, and times it with a countdown
 * of Dia09.timeSerie seconds. Every 100 ms the countdown updates a seconds label and a progress
 * bar. Control is shared through the isPaused and isCanceled flags: buttons and lifecycle
 * callbacks set them, and the timer tests them on each tick and cancels itself once either is
 * true. Continue clears both flags and builds a fresh timer from timeRemaining. When the countdown
 * finishes, or the right button is tapped, P7 takes over the screen; the left button brings in P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * The pause signal that every tick reads. Only the continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons so a pending tick cancels the timer rather than
     * touching views that are being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisecond count from the most recent unpaused tick; it is 0 before the first
     * tick and is the starting point of every resumed timer.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio          = Dia09.ejercicio06;
        desc               = Dia09.desc06;
        gif                = Dia09.gif06;
        video              = Dia09.video06;
        ejercicioNext      = Dia09.ejercicio07;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Java requires captured locals to be effectively final, so the info listener sends these
        // copies as intent extras.
        String titulo = ejercicio;
        String descripcion = desc;
        String animacion = gif;
        String youtube = video;

        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        // Pausing here means the countdown stops on its next tick and waits at timeRemaining while
        // DetailActCls is shown.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // detener la animación del gif
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", animacion);
                intent.putExtra("video", youtube);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds; a non-numeric value makes parseInt throw NumberFormatException,
        // and the view is never returned.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming creates a second timer because the first one has already cancelled
                // itself. For example, 8700 ms saved means a timer of 8700 ms, and the label reads
                // 8.
                gifImageView.startAnimation(); // reanudar la animación del gif
                isPaused = false;
                isCanceled = false;

                // Reanuda la cuenta regresiva desde el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The denominator stays the full exercise length, so the bar continues
                            // from the percentage it showed at the pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();


                // The cue plays unless "voz" has been stored as false; a missing key counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // detener la animación del gif
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The flag is read on the timer's next tick, which cancels the timer and leaves
                // timeRemaining unchanged for continue.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set first, so the outgoing timer stops on its next tick instead of
                // calling onCountdownFinish logic on this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String texto = ejercicio;
                    ttsManager.initQueue(pausa + texto);
                }
                // Cargar el nuevo fragmento
                Fragment fragmento = new P6();
                loadFragment(fragmento);
            }

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String texto = ejercicioNext;
                    ttsManager.initQueue(pausa + texto);
                }
                // Cargar el nuevo fragmento
                Fragment fragmento = new P7();
                loadFragment(fragmento);
            }

        });

        //  ---- CONTADOR DE TIEMPO -------  //
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the emptying bar shrinks from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, with a 45 s series the timer runs 45000 ms. At 22500 ms left, the label
        // shows 22 and the bar shows 22500 / 450 = 50. A duration of 0 would make that divisor
        // zero.
        int durationMillis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // Only unpaused, uncancelled ticks refresh the views and timeRemaining; any other
                // tick ends this timer for good.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The timer starts after textView, progressBar and ttsManager are set, since its callbacks
        // depend on them.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // iniciar la animación del gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // detener la animación del gif
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // detener la animación del gif
        // Leaving the screen pauses the countdown. onStart does not clear the flag, so on return
        // only continue restarts it.
        isPaused = true;
    }

    /**
     * Reached when a countdown runs out. It clears the bar, plays the whistle and the
     * next-exercise announcement when their preferences allow, then loads P7.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0); // vacía la barra de progreso
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());// reproduce un pitido
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String texto = ejercicioNext;
            ttsManager.initQueue(pausa + texto);
        }

        Fragment fragmento = new P7();
        loadFragment(fragmento);

    }

    /**
     * Replaces the content_main fragment without a back-stack entry; commit runs the change
     * asynchronously. This needs the fragment to be attached, since getActivity() is used.
     */
    public void loadFragment(Fragment fragmento) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragmento);
        transaction.commit();
    }
}

/*
 * Runs one timed exercise screen. It takes the current exercise's name, description, gif and
 * video, plus the next exercise's name, from static fields of Dia09, then counts down
 * Dia09.timeSerie seconds on a text label and a progress bar, ticking every 100 ms. The pause,
 * info and skip buttons do not stop the timer directly: they set the shared isPaused and
 * isCanceled flags, and the running timer cancels itself when it sees them on its next tick. The
 * continue button starts a new timer from timeRemaining. When the countdown ends, or the right
 * button is pressed, the screen is replaced by P6; the left button replaces it by P5.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Checked on every tick; true makes the current timer cancel itself. It is set by pause, info,
     * skip and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, just before this screen is replaced, so a tick that
     * still arrives stops the timer instead of writing to the views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value. It
     * stays 0 until that first tick.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio          = Dia09.ejercicio05;
        desc               = Dia09.desc05;
        gif                = Dia09.gif05;
        video              = Dia09.video05;
        ejercicioNext      = Dia09.ejercicio06;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);



        // These are effectively final local copies, so the anonymous info listener can capture
        // them.
        String titulo = ejercicio;
        String descripcion = desc;
        String animacion = gif;
        String youtube = video;
        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        // With isPaused set, the running timer cancels at its next tick and keeps timeRemaining,
        // so continue can pick up from there after the detail screen closes.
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
        // The exercise length in whole seconds. Integer.parseInt throws NumberFormatException if
        // the string is not an integer.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is built because the old one cancelled itself. For example, if the
                // screen was paused with 12400 ms left, the new timer counts from 12400 and the
                // label shows 12.
                gifImageView.startAnimation(); // reanudar la animación del gif
                isPaused = false;
                isCanceled = false;

                // Reanuda la cuenta regresiva desde el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This divides by the full duration, not by timeRemaining, so the bar
                            // resumes at the same percentage where it stopped.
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

                // getBoolean returns true when the key is absent, so voice cues stay on until the
                // preference is set to false.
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
                // The countdown halts within about 100 ms, at the timer's next tick, leaving
                // timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the replace, so no later tick can update this
                // screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String texto = ejercicio;
                    ttsManager.initQueue(pausa + texto);
                }
                // Cargar el nuevo fragmento
                Fragment fragmento = new P5();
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
                Fragment fragmento = new P6();
                loadFragment(fragmento);
            }

        });


        //  ---- CONTADOR DE TIEMPO -------  //

        progressBar = view.findViewById(R.id.progressBar);
        // The bar's value falls from 100 to 0; the half turn makes it drain from the opposite
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: with duration 30, the timer runs 30000 ms. The label shows millis / 1000, so
        // 15999 ms shows 15. The bar shows millis / (duration * 10), so 15000 / 300 = 50 percent.
        // This formula needs duration to be non-zero.
        int durationMillis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // Once either flag is set, this timer never updates again; only the new timer
                // created by continue carries on.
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
        // The timer is started last, after progressBar, textView and ttsManager are assigned,
        // because ticks and onFinish use them.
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
        // Nothing resets isPaused when the screen comes back, so the countdown stays stopped until
        // continue is pressed; onStart only restarts the gif.
        isPaused = true;
    }

    /**
     * Called when a timer reaches zero. It empties the bar, whistles if "pito" is on, announces
     * the next exercise if "voz" is on, then loads P6, the same target as the right button.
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

        Fragment fragmento = new P6();
        loadFragment(fragmento);

    }

    /**
     * Swaps the given fragment into content_main. The transaction is not added to the back stack,
     * and commit schedules it rather than running it at once. getActivity() must be non-null, so
     * this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragmento) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragmento);
        transaction.commit();
    }
}

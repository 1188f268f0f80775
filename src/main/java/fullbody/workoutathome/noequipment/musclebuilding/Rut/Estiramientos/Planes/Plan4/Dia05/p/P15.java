/*
 * Shows the timed pause that comes before the exercise held in Dia05's fields numbered 15. The
 * name numbered 14 is kept only to be spoken when the user steps back. onCreateView binds the
 * layout and starts a countdown of Dia05.timePause seconds, ticking every 100 ms, that writes the
 * timer text, the progress bar and timeRemaining. The isPaused and isCanceled flags are shared by
 * the buttons, onPause and each tick: once either is set, the live timer cancels itself at its
 * next tick. The continue button resets both flags and starts a fresh timer from timeRemaining. A
 * finished timer or a tap on left or right calls loadFragment with M14 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M15;

public class P15 extends Fragment {
     String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick, where true cancels the current countdown. The pause, info, left and
     * right handlers and onPause set it, and only continuar sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right handlers just before they swap fragments. A tick treats it
     * the same way as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the most recent tick that ran unpaused. It starts at 0 and is the
     * starting point for the timer that continuar creates.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Definimos la vista, rescatamos información y la pasamos a los widgets
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These values are read from Dia05's statics every time the view is created. Index 14 is
        // only the name announced on going back, and index 15 is the exercise that follows this
        // pause.
        ejercicio0Name = Dia05.ejercicio14;
        ejercicioName = Dia05.ejercicio15;
        ejercicioDesc = Dia05.desc15;
        ejercicioGif = Dia05.gif15;
        ejercicioVideo = Dia05.video15;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        // carga el link del gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView ejercicioImage = (ImageView) view.findViewById(R.id.ejer15);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels. It is set before the first layout pass, so measurement
        // already uses it.
        ejercicioImage.getLayoutParams().height = 100;

        // Parte para ver el botón de más detalles
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Tapping info pauses the countdown and opens the detail screen with extras titulo, desc,
        // gif and video. Because no code resets isPaused on return, the countdown waits for
        // continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // The voz and pito switches live in the default preferences. Each lookup below falls back
        // to true when the key is missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Definimos el tiempo de la pausa (en segundos)
        duration = Integer.parseInt(Dia05.timePause);

        // Definimos el progress bar
        progressBar= (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotación del circulo
        textView = (TextView) view.findViewById(R.id.timer);

        //Make sure to initialize TTS before interacting with it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 15 gives a first timer of 15000 ms. Integer.parseInt throws
        // NumberFormatException when Dia05.timePause is not a whole number, so onCreateView would
        // fail before any timer starts.
        long millisInFuture = duration * 1000;

        // Pausar
        ImageView imageView = (ImageView) view.findViewById(R.id.pausa);
        // Raises the flag and halts the gif. The timer itself stops at its next tick, leaving
        // timeRemaining at the last value it wrote.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        // Volver al ejercicio anterior
        imageView = (ImageView) view.findViewById(R.id.left);
        // Raising both flags first makes this screen's timer cancel at its next tick rather than
        // touch the replaced view. Voice mode announces the previous exercise, not this one.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M14());
            }
        });

        // Pasar al siguiente ejercicio
        imageView = (ImageView) view.findViewById(R.id.right);
        // Ends the pause early. With voz on it speaks the upcoming exercise, then shows M15.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M15());
            }
        });

        imageView = (ImageView) view.findViewById(R.id.continuar);
        // A new timer is built on every press, seeded from timeRemaining. If the last unpaused
        // tick recorded 4200 ms, the countdown resumes at 4200 ms instead of the full pause.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String go= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(go);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Because millisUntilFinished never exceeds duration*1000, dividing by
                            // duration*10 yields a value from 100 down to 0. With a duration of
                            // 15, 6000 ms left gives 6000/150 = 40.
                            int diff = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante para la barra de progreso
                            progressBar.setProgress(diff);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // This resumed timer's finish skips the whistle, the speech and the bar reset,
                    // and goes straight to M15.
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The initial countdown begins when the view is built and covers the whole duration.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int diff = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante para la barra de progreso
                    progressBar.setProgress(diff);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // If pito is on the whistle plays, and if voz is on the next exercise name is
                // spoken. The final tick may leave a small value on the bar, so the bar is set to
                // 0 before the swap.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Becoming visible restarts the gif only. The countdown stays as it was.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Going to the background raises isPaused, so the countdown cancels at its next tick. Only
        // continuar starts it again.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // Modificar el fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() supplies the fragment manager, so the fragment must still be attached. The
        // replace puts the given fragment into content_main in place of this one, and commit
        // queues the change rather than applying it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.workout.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.workout.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken by the left button. The other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in whole seconds. It is also the base of the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by info, pause, left, right and onPause, and cleared only by continue. Timers check it
     * on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so the running timer cancels itself at its next tick after the
     * swap. Continue clears it.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last live tick. It is 0 until a tick runs and is the start value
     * for the continue timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 08 is the previous exercise and 09 this one. They are read once, when the view is
        // built.
        ejercicio0Name = Dia04ActTime.ejercicio08;
        ejercicioName = Dia04ActTime.ejercicio09;
        ejercicioDesc = Dia04ActTime.desc09;
        ejercicioGif = Dia04ActTime.gif09;
        ejercicioVideo = Dia04ActTime.video09;

        // CARGAR TITULO EN TEXTVIEW
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // CARGAR GIF EN LA VISTA GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ninth entry of the exercise strip red and sets its height to 100 pixels. The
        // change applies at the view's first layout pass.
        ImageView imageEx = view.findViewById(R.id.ejer9);
        imageEx.setImageResource(R.drawable.ic_ejercicios);
        imageEx.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageEx.getLayoutParams();
        layoutParams.height = 100;

        // Captured locals give the info listener the values for the detail screen's extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoEx = view.findViewById(R.id.info);
        infoEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening details counts as a pause. The GIF stops and the timer cancels at its
                // next tick, so continue is needed on return.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);

                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);

                startActivity(detailIntent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // Holds the voz (spoken cues) and pito (whistle) switches, both on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a whole number of seconds; parseInt throws on other text. A zero
        // would make the tick's divisor zero.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the ProgressBar by 180 degrees
        textView = view.findViewById(R.id.timer);

        // Inicializar el texto a voz.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 15 gives 15000 ms.
        long timeInMillis = duration * 1000; // Convert seconds to milliseconds

        // BOTÓN PAUSA
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The GIF stops and isPaused is set, so the running timer cancels at its next tick
                // and timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audioText);
                }
            }
        });

        // BOTÓN LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the running timer at its next tick, so it does not keep updating
                // views after the swap.
                isPaused = true;
                isCanceled = true;

                // AUDIO EJERCICIO ANTERIOR
                if (sharedPref.getBoolean("voz", true)) {
                    String audioEjercicio = ejercicio0Name;
                    ttsManager.initQueue(audioEjercicio);
                }

                // Returns to the previous exercise's fragment, dropping the rest of the pause.
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        // BOTÓN RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // AUDIO EJERCICIO SIGUIENTE
                if (sharedPref.getBoolean("voz", true)) {
                    String audioEjercicio = ejercicioName;
                    ttsManager.initQueue(audioEjercicio);
                }

                // Skips the remaining pause and goes straight to the ninth exercise.
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(audioText);
                }

                // Resuming restarts the GIF and clears both flags before a new timer is built. The
                // cancelled one is not reused.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining, which is 0 if no tick has run yet.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage as the first timer, taken against the full pause
                            // rather than the remaining time.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {

                        // This finish loads M9 without the whistle or the spoken name.
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is built, with 100 as its interval
        // argument.
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Flags are only checked here, so a pause or swap takes effect at the next tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the full pause left. With duration 15 the divisor is 150, so
                    // 9000 ms gives 60 and 0 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // At the end of the pause the whistle and spoken name are each gated by their own
                // preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // AUDIO EJERCICIO
                if (sharedPref.getBoolean("voz", true)) {
                    String audioEjercicio = ejercicioName;
                    ttsManager.initQueue(audioEjercicio);
                }

                // Empties the bar, since the last tick may have shown a nonzero value.
                progressBar.setProgress(0);

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes only through continue.
        gifImageView.startAnimation(); // Al iniciar la actividad
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Al parar la actividad
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Al salir de la actividad
        // Leaving the foreground stops the countdown at its next tick, so on return the user must
        // press continue.
        isPaused = true;
    }

    /**
     * Funcion para generar el cambio de fragment.
     */
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the host activity's content_main container. getActivity() supplies
        // the manager, so the fragment must be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}

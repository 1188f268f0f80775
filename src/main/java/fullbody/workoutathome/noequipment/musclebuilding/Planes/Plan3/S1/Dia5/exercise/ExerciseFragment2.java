/*
 * Shows the exercise stored in Dia05ActTime's "02" fields and times one set of
 * Dia05ActTime.timeSerie seconds, with a seconds readout, a progress bar, a looping GIF and
 * optional spoken cues. The countdown is a chain of timers that share isPaused, isCanceled and
 * timeRemaining. Each tick cancels its own timer once either flag is set, and the continue button
 * starts a new timer from the last saved remaining time. A finished set or the right arrow moves
 * on to P3, and the left arrow loads P2. Speech and the whistle follow the "voz" and "pito"
 * preferences, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.exercise;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Second exercise screen of this day: counts down one set of Dia05ActTime.timeSerie seconds, then
 * replaces itself with P3.
 */
public class ExerciseFragment2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, onPause and both arrows. The running timer checks
     * it on every tick and cancels itself, so the countdown freezes at timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen. Continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue restarts from this value, so
     * a resumed set keeps its place instead of starting over.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Set length in whole seconds. It also scales the progress percentage in every tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String gif;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String video;

    @Override
    public View onCreateView(
            final LayoutInflater layoutInflater,
            final ViewGroup container,
            final Bundle savedInstanceState)
    {


        final View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads this exercise's texts and media from Dia05ActTime's static fields, plus the next
        // exercise's name, which is spoken when this set ends.
        ejercicio = Dia05ActTime.ejercicio02;
        desc = Dia05ActTime.desc02;
        gif = Dia05ActTime.gif02;
        video = Dia05ActTime.video02;
        ejercicioNext = Dia05ActTime.ejercicio03;

        // Final copies for the info listener, which passes them to DetailActCls as extras.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        TextView tituloTextView = (TextView) view.findViewById(R.id.titulo);
        // Set the text
        tituloTextView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejercicioImageView = (ImageView) view.findViewById(R.id.ejer2);
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set on the layout params before the view is laid out, so
        // it applies at first layout.
        ejercicioImageView.getLayoutParams().height = 100;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen pauses both the GIF and the countdown. Nothing restarts the
        // timer on return, so the user must press continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(ExerciseFragment2.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number, because parseInt throws NumberFormatException on any
        // other text. duration is set here, before any timer or listener reads it.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuarImageView = (ImageView) view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Inside this listener, timeRemaining means the field, because the local of the
                // same name is declared further down. Example: paused with 12400 ms left, the new
                // timer counts 12400 ms down to zero.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage still left, since ms / (duration*10) equals
                            // ms*100 / (duration*1000). With duration 30 and 15000 ms left: 15000
                            // / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();

                    }
                }.start();


                if (sharedPref.getBoolean("voz", true)) {

                    String snWeiter = ExerciseFragment2.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }

            }
        });

        ImageView pausaImageView = (ImageView) view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
                // Pausing only raises the flag, and the running timer cancels itself on its next
                // tick, at most about 100 ms later.
                isPaused = true;
            }
        });


        ImageView leftImageView = (ImageView) view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detén la cuenta atrás actual
                isPaused = true;
                // With both flags set, the running timer stops on its next tick instead of
                // counting on after this screen is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The left arrow loads P2, and its spoken cue names this screen's exercise
                    // rather than ejercicioNext.
                    String ejerNext=ejercicio;
                    ttsManager.initQueue(pausa +  ejerNext);
                }
                // Carga el fragmento P2

                P2 exercisePauseFragment3 = new P2() ;
                loadFragment(exercisePauseFragment3);
            }
        });

        ImageView rightImageView = (ImageView) view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detén la cuenta atrás actual
                isPaused = true;
                // This does the same as a finished set, minus the whistle and the progress reset.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejerNext=ejercicioNext;
                    ttsManager.initQueue(pausa +  ejerNext);
                }
                // Carga el fragmento P3

                P3 exercisePauseFragment3 = new P3() ;
                loadFragment(exercisePauseFragment3);
            }
        });

        // Looked up after the listeners are attached, which works because the listeners touch
        // progressBar and textView only when a timer ticks.
        progressBar = view.findViewById(R.id.progressBar);
        // Hacer que el progressBar se llene de arriba a abajo
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);

        // Created after the listeners, which use it only on click or finish. It must be set before
        // the first timer can reach onCountdownFinish.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This local shadows the field, so the tick handler below writes
        // ExerciseFragment2.this.timeRemaining explicitly. Example: a 30-second set runs 30000 ms
        // in 100 ms ticks.
        long timeRemaining = duration * 1000;

        new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);
                    ExerciseFragment2.this.timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                onCountdownFinish();

            }
        }.start();

return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown paused by onPause stays paused until
        // continue is pressed.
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
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero. It empties the bar, whistles if "pito" is on, speaks the
     * pause cue plus the next exercise if "voz" is on, then loads P3.
     */
    private void onCountdownFinish() {
        // Cambiar el progreso del progressBar a cero
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejerNext=ejercicioNext;
            ttsManager.initQueue(pausa +  ejerNext);
        }

        // Cargar el fragmento P3
        P3 exercisePauseFragment3 = new P3() ;
        loadFragment(exercisePauseFragment3);
    }
    /**
     * Swaps the activity's content_main container to the given fragment. No back-stack entry is
     * added, and getActivity() must be non-null, so this works only while the fragment is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager de la actividad
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Crear una nueva transacción
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reemplazar el contenido del contenedor con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        transaction.commit();
    }
}

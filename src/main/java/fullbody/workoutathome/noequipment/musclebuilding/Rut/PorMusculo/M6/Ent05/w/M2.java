/*
 * Shows exercise 02 using values read from static fields of M6_5Activity, and starts counting one
 * series of timeSerie seconds as soon as the view is built. The fields isPaused, isCanceled and
 * timeRemaining are the state shared by every listener and by both timers. Pause, info, onPause
 * and the navigation buttons only set flags, and a running timer cancels itself when a tick sees
 * one. Continue starts a new timer from the last stored timeRemaining. When a timer ends,
 * onCountdownFinish plays the optional whistle, may speak the next exercise and swaps the screen
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.pause.ExercisePauseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.pause.ExercisePauseFragment3;

/**
 * One timed exercise step of this routine. It shows exercise 02 from M6_5Activity, counts down one
 * series, then replaces itself with ExercisePauseFragment3. Its back and forward buttons load ExercisePauseFragment2 or ExercisePauseFragment3.
 */
public class M2 extends Fragment {
    /**
     * Name of the shown exercise, read in onCreateView; the back button also appends it to the
     * spoken text.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Series length in seconds, parsed from M6_5Activity.timeSerie; it sets both the timer length
     * and the progress scale.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView. Listeners only run after that method returns, and the
     * first timer starts after it, so it is set whenever speech is queued.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both navigation buttons. A running timer reads it on each
     * tick and cancels itself, so a stop takes effect at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the navigation buttons and cleared by continue; it stops the timer in the same
     * way as isPaused, just before the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the screen; continue restarts from this
     * value. It stays 0 until the first such tick, so a continue before then starts a timer of
     * zero length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields are read when the view is created, so M6_5Activity must fill them
        // before this fragment is shown.
        ejercicio = M6_5Activity.ejercicio02;
        desc = M6_5Activity.desc02;
        gif = M6_5Activity.gif02;
        video = M6_5Activity.video02;
        // The name of the following exercise, used only for the spoken announcement before ExercisePauseFragment3
        // loads.
        ejercicioNext = M6_5Activity.ejercicio03;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by gif into the GifImageView; its playback is then driven by
        // startAnimation and stopAnimation calls.
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener passes these local copies, taken at view creation, to DetailActCls.
        String titulo = this.ejercicio;
        String descripcion = this.desc;
        String gifURL = this.gif;
        String videoURL =this.video;



        //Mejor Seleccion de Icono
        ImageView iconImageView = view.findViewById(R.id.ejer2);
        // Puts ic_tool_8 in the view with id ejer2. The height of 100 set next is in pixels and is
        // written into the existing layout params, which works because the view has not been laid
        // out yet.
        iconImageView.setImageResource(R.drawable.ic_tool_8);
        // Ajustar el tamaño del icono
        iconImageView.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses both the GIF and the timer. Nothing resumes them on return,
        // so the user has to press continue.
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;


                // DetailActCls receives the four values under the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifURL);
                intent.putExtra("video", videoURL);
                startActivity(intent);
            }
        });


        // Duración de la serie en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number. A
        // value of 0 would make the progress formula in onTick divide by zero.
        duration = Integer.parseInt(M6_5Activity.timeSerie);

        // Escuchador continuar


        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume clears both flags and builds a new timer from timeRemaining instead of restarting
        // the old one. The old timer is one that cancelled itself on a tick that saw a flag set.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Example: with duration 30 and timeRemaining 12400, this timer runs for 12400 ms.
                // Its first update shows 12, and progress is 12400 / 300 = 41, so the bar
                // continues from where it stopped.
                final CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar TimeRemaining

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The voz setting defaults to true, so speech stays on unless it was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause stops the GIF, speaks and sets the flag; the countdown itself is stopped by its
        // own next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }

                isPaused = true;

            }
        });

        ImageView retroceso = view.findViewById(R.id.left);
        retroceso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well, so the timer stops before the fragment is replaced
                // and its onFinish cannot load ExercisePauseFragment3 as well.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa string and the exercise name are joined with no separator, so any
                    // spacing must come from the string resource.
                    String tts = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(tts);
                }

                // Goes back to ExercisePauseFragment2, announcing this exercise's name.
                loadFragment(new ExercisePauseFragment2());


            }
        });


        // Going forward stops the timer the same way going back does. It then announces the next
        // exercise and loads ExercisePauseFragment3, the same screen the end of the countdown
        // loads.
        ImageView adelanto = view.findViewById(R.id.right);
        adelanto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(tts);
                }
                loadFragment(new ExercisePauseFragment3());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar is drawn mirrored, so as progress falls from 100 it
        // drains toward the opposite side.
        progressBar.setRotation(180);
        // progressBar and textView are assigned after the listeners that use them but before any
        // timer starts, so every tick finds them set.
        textView = view.findViewById(R.id.timer);

        // Iniciar TTS
        ttsManager = new TTSManager();
        // TTSManager is given this fragment's context. Every speaking path runs after this call.
        ttsManager.init(this.getContext());

        //Crear el Timer

        // segundos * 1000 = milisegundos
        final CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Cancelling from inside onTick is what turns a flag set elsewhere into a stop,
                // within one tick.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Whole seconds left, truncated: 29999 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is a percentage, because millis / (duration * 10) equals millis *
                    // 100 / (duration * 1000). With duration 30, 30000 ms gives 100 and 15000 ms
                    // gives 50; the integer division drops any fraction.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored so that continue can start a new timer from here.
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The series starts counting as soon as the view is built, with no need to press continue.
        timer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart resumes only the GIF. After onPause the countdown stays stopped until continue
        // is pressed.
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
        // Leaving the foreground, for example when DetailActCls opens, stops the timer at its next
        // tick.
        isPaused = true;

    }


    private void onCountdownFinish() {
        // The last progress a tick wrote may be above 0, so the bar is set to 0 here.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // pito also defaults to true, so the whistle plays unless it is turned off.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String tts = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(tts);
        }


        // This always moves forward to ExercisePauseFragment3 once the series ends.
        loadFragment(new ExercisePauseFragment3());
    }



    /**
     * Replaces whatever fragment is in content_main with the one given. commit schedules the
     * change rather than running it at once. getActivity must not be null, so this fragment must
     * still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

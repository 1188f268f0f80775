/*
 * Shows a rest countdown before the exercise whose name, description, GIF and video it copies from
 * the Dia22 fields ending in 08, keeping the name from ejercicio07 for the back arrow.
 * onCreateView reads the pause length in seconds from Dia22.timePause and starts a timer that
 * ticks every 100 ms, updating the seconds text, the progress bar and timeRemaining. When it runs
 * out it may whistle and speak the exercise name, depending on the "pito" and "voz" preferences,
 * then replaces this fragment with M8. The buttons, the timers and onPause coordinate only through
 * the shared isPaused and isCanceled flags and timeRemaining: a running timer cancels itself on
 * the first tick that sees a flag set, and the play button starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.screens.M8;

public class P8 extends Fragment {
    /**
     * Filled from the static Dia22 fields in onCreateView; previousExerciseName is only spoken by
     * the left arrow, while the other four are also sent to DetailActCls by the info button.
     */
    String previousExerciseName,exerciseName,exerciseDesc,exerciseGif,exerciseVideo;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Stop flags checked on every tick. The pause button, the info button and onPause set
     * isPaused; the arrows set both flags; only the play button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled =false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Milliseconds left at the last tick that ran unpaused, which the play button resumes from; it
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Configura el GIF y otros elementos
        previousExerciseName = Dia22.ejercicio07;
        exerciseName = Dia22.ejercicio08;
        exerciseDesc = Dia22.desc08;
        exerciseGif = Dia22.gif08;
        exerciseVideo = Dia22.video08;
        TextView titState = root.findViewById(R.id.titulo);
        titState.setText(exerciseName);
        
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads whatever exerciseGif holds into the GifImageView; onStart and onStop then
        // start and stop its animation.
        Glide.with(this)
                .load(exerciseGif)
                .into(gifImageView);

        ImageView numberEjer8 = root.findViewById(R.id.ejer8);
        numberEjer8.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints it in color_rojo_dark.
        numberEjer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams.height is in raw pixels, so 100 is not scaled by screen density; setting it
        // here, before layout, means the first layout pass uses it.
        numberEjer8.getLayoutParams().height = 100;

        // These locals are effectively final, so the anonymous listener below can capture them.
        String tit = exerciseName;
        String  des = exerciseDesc;
        String  gif = exerciseGif;
        String  video = exerciseVideo;
        LinearLayout infoimagen = root.findViewById(R.id.info);
        infoimagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation();
                // Also pauses the countdown; onPause sets the flag again when the detail activity
                // covers this one, and the timer only restarts when play is pressed.
                isPaused = true;
                var intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",tit);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView estado = root.findViewById(R.id.textPausa);
        estado.setText(R.string.preparate);
        //Obtencion de valores CONFIG para los ejercicios
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds whole seconds as text; Integer.parseInt throws NumberFormatException if
        // it is not a plain integer, which aborts building the view.
        duration = Integer.parseInt(Dia22.timePause);

        //Configura el ProgressBar
        progressBar = root.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar fill from the opposite end, so it shrinks from that
        // side as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        //CountDownTimer y TextToSpeech
        ttsManager = new TTSManager();
        // Created once per view; every spoken cue below queues its text here, and each is skipped
        // when "voz" is false (it defaults to true).
        ttsManager.init(getContext());
        
        // Seconds to milliseconds, multiplied as int before widening to long; for example, 30
        // seconds gives 30000.
        long millisInFuture = duration*1000;

        //Evento que se pausa el countdown al dar clic en pausa
        ImageView pausarButton = root.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only raises the flag. The running timer cancels itself on its next tick, about
                // 100 ms later at most, and timeRemaining keeps the value from the last unpaused
                // tick.
                isPaused = true;
                if (sharedPref.getBoolean( "voz", true )){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }


            }

        });

        //Evento que retrocede al ejercicio anterior
        ImageView iconLeft = root.findViewById(R.id.left);
        iconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of updating views that are being replaced by M7.
                isCanceled = true;
                if (sharedPref.getBoolean( "voz", true )){
                    String text = previousExerciseName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        //Evento que adelanta al siguiente ejercicio
        ImageView iconRight = root.findViewById(R.id.right);
        iconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean( "voz", true )){
                    String text = exerciseName;
                    ttsManager.initQueue(text) ;
                }
                // Skips the rest of the pause and replaces this fragment with M8 immediately.
                loadFragment(new M8());
            }
        });

        //Evento que continua con el conteo al seleccionar el icono de reproduccion
        ImageView iconPlay = root.findViewById(R.id.continuar);
        iconPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean( "voz", true )){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Resumes by starting a fresh timer from timeRemaining, rather than restarting the
                // one that cancelled itself.
                isPaused = false;
                isCanceled = false;
                // For example, if the countdown was paused with 12400 ms left, the new timer
                // counts those 12400 ms down, and the bar continues from where it stopped because
                // progress is still measured against the full duration.
                long millisInFuture2 = timeRemaining;
                new CountDownTimer(millisInFuture2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //Si se cancela salir de los onTick() y onFinish()
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            //Actualizar de countdown
                            textView.setText( "" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path moves to M8 without the whistle or the spoken name that the
                        // first timer's onFinish gives.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        //CountDownTimer para el tiempo de pausa
        new CountDownTimer( millisInFuture, 100 ) {
            @Override
            public void onTick(long millisUntilFinished) {
                //Si se cancela salir de los onTick() y onFinish()
                if (isPaused || isCanceled) {
                    // The flags are checked before anything else, so a tick that arrives after a
                    // pause writes no text, progress or timeRemaining.
                    cancel();
                } else {
                    //Actualizar de countdown
                    textView.setText( "" + millisUntilFinished / 1000 );
                    // Remaining share of the whole pause in percent. With duration 30 the divisor
                    // is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }}

            @Override
            public void onFinish() {
                //Reproducir sonido de pito al acabar el countDown
                if (sharedPref.getBoolean( "pito", true )){
                    // Plays the whistle unless "pito" is false; it defaults to true.
                    SoundPool.playWhistle(getContext());
                }
                //Leer el ejercicio al acabar el countDown
                if (sharedPref.getBoolean( "voz", true )){
                    String text = exerciseName;
                    ttsManager.initQueue(text);
                }

                // Sets the bar to empty explicitly, because the last tick may have left a small
                // nonzero value, for example 1 with 300 ms left when duration is 30.
                progressBar.setProgress(0);
                //Pasar al ejercicio.
                loadFragment( new M8() );

            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until play clears isPaused.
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
        // Leaving the screen pauses the countdown through the shared flag, so the next tick
        // cancels the timer; returning does not resume it.
        isPaused = true;
    }

    //Cargar un fragment
    public void loadFragment (Fragment fragment){
        // Requires the fragment to be attached to an activity. The fragment in content_main is
        // swapped for the given one, and commit() schedules the swap asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace( R.id.content_main, fragment );
        transaction.commit();
    }
}

/*
 * Runs the rest countdown before the exercise whose name, description, GIF and video come from the
 * Dia22 fields ending in 09, with the name from ejercicio08 kept for the back arrow. onCreateView
 * converts Dia22.timePause from seconds to milliseconds and starts a timer that ticks every 100
 * ms, refreshing the seconds label, the progress bar and timeRemaining. When the timer ends it may
 * whistle and speak the name, depending on the "pito" and "voz" preferences, and then replaces
 * this fragment with M9. Pausing, opening the detail screen, onPause and both arrows stop counting
 * only by setting the shared isPaused or isCanceled flags, which the running timer checks before
 * each update. The play button clears the flags and continues from timeRemaining with a new timer.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.screens.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.screens.M9;

public class P9 extends Fragment {
    /**
     * Set from the static Dia22 fields during onCreateView. Only the left arrow speaks
     * previousExerciseName; the other four also travel to DetailActCls.
     */
    String previousExerciseName,exerciseName,exerciseDesc,exerciseGif,exerciseVideo;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Checked at the top of every tick. Pause, info and onPause set isPaused, the arrows set both
     * flags, and only play resets them to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled =false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Time left as of the last unpaused tick, and the starting point for the play button's new
     * timer; it is 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Configura el GIF y otros elementos
        previousExerciseName = Dia22.ejercicio08;
        exerciseName = Dia22.ejercicio09;
        exerciseDesc = Dia22.desc09;
        exerciseGif = Dia22.gif09;
        exerciseVideo = Dia22.video09;
        TextView titState = root.findViewById(R.id.titulo);
        titState.setText(exerciseName);
        
        //Obtencion de GIF del Ejercicio usando Glide para reproducir la animacion
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide fetches the GIF from exerciseGif into the GifImageView, whose animation is started
        // in onStart and stopped in onStop.
        Glide.with(this)
                .load(exerciseGif)
                .into(gifImageView);

        //Ajustes de ImageView para los numeros de cada ejercicios
        ImageView numberEjer9 = root.findViewById(R.id.ejer9);
        numberEjer9.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the icon keeps its shape but takes the color_rojo_dark color throughout.
        numberEjer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This value is in raw pixels, not density-independent units; because it is set before the
        // first layout, no extra layout request is needed.
        numberEjer9.getLayoutParams().height = 100;

        //Preparacion de informacion que se le enviara al detailActCls
        String tit = exerciseName;
        String  des = exerciseDesc;
        String  gif = exerciseGif;
        String  video = exerciseVideo;

        LinearLayout infoimagen = root.findViewById(R.id.info);
        infoimagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation();
                // Opening the detail activity also pauses the countdown; coming back leaves it
                // paused until play is pressed.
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
        // Whole seconds stored as text; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException, so the view is never returned.
        duration = Integer.parseInt(Dia22.timePause);

        //Configura el ProgressBar
        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar fills from the opposite end and drains toward it as the
        // countdown falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        //CountDownTimer y TextToSpeech
        ttsManager = new TTSManager();
        // Each spoken cue in this fragment goes through this one instance and is skipped only when
        // "voz" is false; the preference defaults to true.
        ttsManager.init(getContext());

        //Tiempo de tiempo de pausa convertida a milisegundos
        long millisInFuture = duration*1000;

        //Evento que se pausa el countdown al dar clic en pausa
        ImageView pausarButton = root.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stopping is deferred to the timer itself: its next tick, about 100 ms later at
                // most, sees the flag and cancels, leaving timeRemaining unchanged.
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
                // With both flags set, the running timer cancels on its next tick and stops
                // touching views that M8 is replacing.
                isCanceled = true;
                //Mientras el sonido este activo
                if (sharedPref.getBoolean( "voz", true )){
                    String text = previousExerciseName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        //Evento que adelanta al siguiente ejercicio
        ImageView iconRight = root.findViewById(R.id.right);
        iconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //Mientras el sonido este activo
                if (sharedPref.getBoolean( "voz", true )){
                    String text = exerciseName;
                    ttsManager.initQueue(text) ;
                }
                // Moves on to M9 immediately instead of waiting for the countdown to end.
                loadFragment(new M9());
            }
        });

        //Evento que continua con el conteo al seleccionar el icono de reproduccion
        ImageView iconPlay = root.findViewById(R.id.continuar);
        iconPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Mientras el sonido este activo
                if (sharedPref.getBoolean( "voz", true )){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before a brand-new timer is created from timeRemaining;
                // the stopped timer is not reused.
                isPaused = false;
                isCanceled = false;
                // For example, paused with 8300 ms left and a duration of 20 seconds, the new
                // timer counts 8300 ms down and its first progress is 8300 / 200 = 41, matching
                // the stopped bar.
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
                        // Unlike the first timer, this finish goes straight to M9 with no whistle
                        // or spoken name.
                        loadFragment(new M9());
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
                    // Because the flags are tested first, no stale tick can overwrite the label,
                    // the bar or timeRemaining once the countdown is stopped.
                    cancel();
                } else {
                    //Actualizar de countdown
                    textView.setText( "" + millisUntilFinished / 1000 );
                    // Percent of the whole pause still left. With duration 20 the divisor is 200,
                    // so 20000 ms gives 100 and 5000 ms gives 25.
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }}

            @Override
            public void onFinish() {
                //Revisar si el sonido pito esta activo
                if (sharedPref.getBoolean( "pito", true )){
                    // Plays unless "pito" has been turned off, since its default is true.
                    SoundPool.playWhistle(getContext());
                }
                //Mientras el sonido de la voz este activo
                if (sharedPref.getBoolean( "voz", true )){
                    String text = exerciseName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar explicitly, because the last tick may have left a small value,
                // for example 1 with 200 ms remaining when duration is 20.
                progressBar.setProgress(0);
                //Pasar al ejercicio.
                loadFragment( new M9() );

            }
        }.start();
        // The timer is already running when the view is returned, so ticks can arrive as soon as
        // the view is attached.
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused stays true after onPause, so the countdown
        // waits for play.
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
        // Pausing the fragment makes the running timer cancel on its next tick, so time spent away
        // from the screen is not counted; nothing resumes it automatically.
        isPaused = true;
    }

    //Cargar un fragment
    public void loadFragment (Fragment fragment){
        // Works only while the fragment is attached to an activity; the fragment shown in
        // content_main is swapped for the argument, and commit() applies it asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace( R.id.content_main, fragment );
        transaction.commit();
    }
}

/*
 * Builds a rest countdown whose timer, buttons and lifecycle callbacks work through three shared
 * fields: isPaused, isCanceled and timeRemaining. onCreateView starts a timer that ticks every 100
 * ms, updates the seconds label and progress bar, and records the time left. Any button or onPause
 * that sets a flag makes the next tick cancel that timer. The continue button starts a new timer
 * from timeRemaining, and every exit (timer end, back or skip) goes through loadFragment. Spoken
 * cues via TTSManager play only while the "voz" preference is true, which is its default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.exercise.ExerciseTimerFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.exercise.ExerciseTimerFragment5;

/**
 * Rest screen shown between the fourth and fifth exercises of this routine. It counts down the
 * pause, then replaces itself with ExerciseTimerFragment5. The exercise data comes from static fields on Ent08Act.
 */
public class P5 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio0Name ;
    String ejercicioName ;

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Ent08Act.timePause; it also scales the progress
     * bar value in both timers.
     */
    private int duration;
    /**
     * Set by the pause button, the info panel, the back and skip buttons and onPause. Every
     * running timer checks it on each tick and cancels itself when it is true. Only the continue
     * button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when the screen is left through the back or skip button, and cleared again by the
     * continue button. Ticks treat it the same way as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts from
     * this value. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioDesc;
String ejercicioGif;
String ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only so it can be spoken when the user steps back
        // to ExerciseTimerFragment4.
        ejercicio0Name=Ent08Act.ejercicio04;
        // The upcoming exercise's name feeds the title, the detail screen, and the speech when the
        // rest ends or is skipped.
        ejercicioName=Ent08Act.ejercicio05; // a mostrar en detalle
        ejercicioDesc= Ent08Act.desc05;
        ejercicioGif= Ent08Act.gif05;
        ejercicioVideo= Ent08Act.video05;
        ((TextView) view .findViewById(R.id.titulo)).setText(ejercicioName);
        // Initialize the GifImageView
        this.gifImageView = (GifImageView) view .findViewById(R.id.gifImageView);

        // Glide loads the GIF source from Ent08Act.gif05 into the view. Starting and stopping its
        // animation is left to onStart, onStop, onPause and the buttons.
        Glide.with(this)

                .load(ejercicioGif)

                .into(gifImageView);
        ImageView ejerRegresar = (ImageView)  view .findViewById(R.id.ejer5);

        ejerRegresar.setImageResource(R.drawable.ic_ejercicios); // Cambia esto al ID del drawable que quieres cargar
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejerRegresar.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp, so the icon's on-screen size varies with screen
        // density.
        ejerRegresar.getLayoutParams().height = 100;

        // Usar variables finales o de instancia
        final String detailTitulo=ejercicioName;
        final String detailDesc=ejercicioDesc ;
        final String detailGif= ejercicioGif;
        final String detailVideo=ejercicioVideo;

        LinearLayout info = (LinearLayout) view .findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. The host's pause then also reaches
        // onPause, and nothing on return restarts the timer, so the user must press continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The extras carry the final copies taken above, so the detail screen describes
                // the upcoming exercise, not the one just done.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar datos usando extras si es necesario
                intent.putExtra("titulo", detailTitulo);
                intent.putExtra("desc", detailDesc);

                intent.putExtra("gif", detailGif);
                intent.putExtra("video",detailVideo );
                startActivity(intent);
            }
        });

        TextView proximoEjercicio=(TextView)  view .findViewById(R.id.textPausa);
        proximoEjercicio.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on null or on a non-integer string, so
        // Ent08Act.timePause must hold digits such as "30" before this view is built.
        duration = Integer.parseInt(Ent08Act.timePause);

        progressBar = view .findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so as the value falls toward 0 it empties from
        // the opposite side to an unrotated bar.
        progressBar.setRotation(180);

        textView = view .findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened to long; a timePause of "30" gives 30000
        // ms.
        long milliseconds = duration * 1000;

        ImageView pausa=(ImageView) view .findViewById(R.id.pausa);
        // Pausing only sets the flag. The running timer sees it on its next tick, up to 100 ms
        // later, and cancels itself, leaving timeRemaining at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean defaults to true, so speech stays on until "voz" is stored as false.
                if(sharedPref.getBoolean("voz", true)){
                    String quickstart ="";
                    quickstart = getResources().getString(R.string.sn_pause);
                    ttsManager .initQueue(quickstart);
                }
                        }
        });

        ImageView anterior=(ImageView)  view .findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well stops the running timer before this fragment is
                // replaced. Without it, the old timer's onFinish could load ExerciseTimerFragment5 after the user has
                // moved back to ExerciseTimerFragment4.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String quickstart =ejercicio0Name;
                    ttsManager .initQueue(quickstart);
                }

                // Going back puts a new ExerciseTimerFragment4 instance in the container rather
                // than reusing an earlier one.
                Fragment fragment = new ExerciseTimerFragment4();
                loadFragment(fragment);

            }
        });
        ImageView omitir=(ImageView)  view .findViewById(R.id.right);
        omitir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String quickstart =ejercicioName;
                    ttsManager .initQueue(quickstart);
                }

                // Skipping goes straight to ExerciseTimerFragment5 without waiting for the countdown.
                Fragment fragment = new ExerciseTimerFragment5();
                loadFragment(fragment);
            }
        });

        // iniciar siguiente fragment

        ImageView iniciar=(ImageView) view .findViewById(R.id.continuar);
        // Resuming speaks sn_weiter, restarts the GIF and clears both flags before the new timer
        // is built. A tick that still saw either flag set would cancel the new timer at once.
        iniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)){
                    String quickstart ="";
                    quickstart = getResources().getString(R.string.sn_weiter);
                    ttsManager .initQueue(quickstart);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
// Iniciar el CountDownTimer desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // This uses the same tick logic as the first timer. Because it keeps writing
                    // timeRemaining, a later pause and resume continues from this timer's
                    // progress.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value is the percentage of the rest still left. With duration
                            // 30, 15000 ms gives 15000 / 300 = 50, and the full 30000 ms gives
                            // 100.
                            int minutes = (int) (millisUntilFinished/(duration*10));

                            progressBar.setProgress(minutes);
                            //establecer manualmente el tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            // cancel() runs inside onTick, so a paused or cancelled timer stops at
                            // its next tick, not at the moment of the click.
                            cancel();
                        }
                    }

                    // The resumed timer goes to ExerciseTimerFragment5 without the whistle or speech that the first
                    // timer plays.
                    public void onFinish() {

                        Fragment fragment = new ExerciseTimerFragment5();

                        loadFragment(fragment);
                    }
                }.start();
            }
        });
//TEMPORIZADOR
        new CountDownTimer(milliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This is counted against the full duration, so a fresh rest starts the bar at
                    // 100 and the value drops by about 1 every duration × 10 ms.
                    int minutes = (int) (millisUntilFinished/(duration*10));

                    progressBar.setProgress(minutes);
                    // The value is saved on every unpaused tick so that the continue button has a
                    // point to restart from.
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" is stored as false. Only this first timer plays
                // it and speaks the next exercise's name.
                if(sharedPref.getBoolean("pito", true))   SoundPool.playWhistle(getContext());

                if(sharedPref.getBoolean("voz", true)){
                    String quickstart =ejercicioName;
                    ttsManager .initQueue(quickstart);
                }
                // The last tick usually leaves a small nonzero value, so the bar is cleared before
                // the screen is replaced.
                progressBar.setProgress(0);

                Fragment fragment = new ExerciseTimerFragment5();

                loadFragment(fragment);
            }


        }.start();


        return view;
    }
    /**
     * Restarts the GIF whenever the fragment becomes visible again, for example after the detail
     * screen closes. The countdown is not restarted here.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    /**
     * Stops the GIF while the fragment cannot be seen.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Any pause of the host, such as opening DetailActCls or leaving the app, halts the
        // countdown at its next tick. Only the continue button starts it again.
        isPaused = true;


    }
    /**
     * Replaces whatever fragment sits in R.id.content_main with the given one. The transaction is
     * not added to the back stack, so the back key does not return to this rest screen. commit()
     * schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager

        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }
}

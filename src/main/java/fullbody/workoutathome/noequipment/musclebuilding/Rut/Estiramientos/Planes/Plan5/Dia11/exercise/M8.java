/*
 * Runs one timed exercise step of a workout day. It reads the eighth exercise's name, description,
 * animation and video from static fields of Dia11, then shows the animation and counts down
 * Dia11.timeSerie seconds. When the count ends it whistles, announces the next exercise and
 * replaces itself with ExercisePauseFragment9. Every click handler, onPause and the running timer
 * share the flags isPaused and isCanceled. A timer checks them on each tick and cancels itself
 * once either is set, keeping timeRemaining so the continue button can start a fresh timer from
 * that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.pause.ExercisePauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.pause.ExercisePauseFragment9;

public class M8 extends Fragment {


    /**
     * ejercicioNext names the following exercise; it is only spoken in announcements and never
     * displayed.
     */
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    private boolean isPaused = false;//runs or not
    private boolean isCanceled = false;//be canceled or not
    /**
     * Only ticks that pass the flag check update this value, so after a pause it holds the reading
     * of the last tick that ran.
     */
    private long timeRemaining = 0;//Here data of the time that counts the progress bar

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All content comes from static fields of Dia11, so they must be filled before this view
        // is created; the 08 fields describe this step and ejercicio09 names the one after it.
        ejercicio = Dia11.ejercicio08;
        desc = Dia11.desc08;
        gif = Dia11.gif08;
        video = Dia11.video08;
        ejercicioNext = Dia11.ejercicio09;

        TextView textView1 = (TextView) rootView.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        // Se carga gif mediante url String
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Load with Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Datos que se pasan a la pantalla de detalle
        String titulo = ejercicio;
        // The info handler sends these locals captured at view creation, not the fields.
        String descrip = desc;
        String gifTra = gif;
        String vid = video;

        // Marks the current exercise in the progress row
        ImageView ejer8 = rootView.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        // The height is written in pixels straight into the existing layout params, so this step's
        // marker stands out in the row.
        ejer8.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel itself on its next tick, so the
                // countdown halts while the detail screen is open. Coming back does not restart
                // it; only the continue button does.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", gifTra);
                intent.putExtra("video", vid);

                startActivity(intent);
            }
        });

        // Every voice and whistle check below reads this; both "voz" and "pito" count as on when
        // the user never set them.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Timer
        duration = Integer.parseInt(Dia11.timeSerie);

        //resume
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared so the new timer's ticks pass the check; the old timer
                // already cancelled itself on the tick that saw the pause.
                isCanceled = false;

                //Timer rudimentario
                // Se utiliza el tiempo restante del temporizador anterior como punto de partida para el nuevo temporizador
                long restartTime = timeRemaining;
                new CountDownTimer(restartTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Comprueba si el temporizador se pausó o se canceló
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of the full duration left: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el temporizador si se detuvo o se canceló
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Se activa el intervalo descanso
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true)){
                    String string_voz = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, but this handler only
                    // runs on a click, after that has happened.
                    ttsManager.initQueue(string_voz);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String string_voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string_voz);
                }
                // The timer notices this flag on its next tick and stops; timeRemaining keeps that
                // tick's reading for the continue button.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that the timer's next tick cancels it instead of letting
                // it count on after the screen changes.
                isCanceled = true;

                //Voice
                if(sharedPref.getBoolean("voz", true)){
                    String string_voz = getResources().getString(R.string.pausa);
                    String string_ejer = ejercicio;
                    // The two strings are joined with no separator, so any spacing has to be
                    // inside the pausa resource.
                    ttsManager.initQueue(string_voz+string_ejer);
                }
                // Going back leads to ExercisePauseFragment8, while going forward and a finished
                // countdown both lead to ExercisePauseFragment9.
                loadFragment(new ExercisePauseFragment8());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Voice
                if(sharedPref.getBoolean("voz", true)){
                    String string_voz = getResources().getString(R.string.pausa);
                    String string_ejer = ejercicioNext;
                    ttsManager.initQueue(string_voz+string_ejer);
                }
                loadFragment(new ExercisePauseFragment9());
            }
        });

        //rotate the progress bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so the falling value drains it from the opposite
        // side.
        progressBar.setRotation(180);

        //Timer
        textView = rootView.findViewById(R.id.timer);

        // Here make a reference towards the class Text-to-Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened; 30 seconds gives 30000 ms, counted
        // in 100 ms ticks.
        long durationX=duration*1000;
        //Creates the timer
        new CountDownTimer(durationX, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checks if the timer was paused or canceled
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start 30000 / (30 * 10) = 100, so the bar begins full and falls
                    // towards 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                // Triggers the pause after the countdown is finished
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    //gif animate
    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown through the shared flag; onStart only restarts
        // the animation, so the user resumes with the continue button.
        isPaused = true;
    }

    /**
     * Both timers call this from onFinish. It sets the bar to 0 itself rather than relying on a
     * final tick to do so.
     */
    private void onCountdownFinish() {
        // This method is triggered once the timer ends
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            //Voice
            String string_voz = getResources().getString(R.string.pausa);
            String string_ejer = ejercicioNext;
            ttsManager.initQueue(string_voz+string_ejer);
        }

        // The whistle and speech are started before the replace, which ends this screen.
        loadFragment(new ExercisePauseFragment9());
    }



    /**
     * Needs the fragment attached, because getActivity() returns null once it is detached and this
     * line would then throw. The new fragment replaces whatever occupies content_main, and since
     * the transaction is not added to the back stack, Back does not return here.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

/*
 * Reads the fifth exercise's details and the series length from Time06Act and shows a countdown
 * for them. Its timers share isPaused and isCanceled, which they check on each tick and react to
 * by cancelling themselves. They also share timeRemaining, which the ticks keep current so the
 * resume button can start a new timer from that point. Back replaces the screen with
 * Ex5PauseFragment, while forward and the natural finish replace it with Ex6PauseFragment, each
 * after optional voice announcements.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.Time06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.pause.Ex5PauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.pause.Ex6PauseFragment;

/**
 * One timed exercise screen of the Time06Act series. It counts down the series time, lets the user
 * pause and resume, and when time runs out it moves on to the Ex6PauseFragment screen.
 */
public class M5 extends Fragment {


    /**
     * Field because the lifecycle methods and the pause, resume and info handlers all control its
     * animation.
     */
    private GifImageView gifImageView;

    /**
     * Whole seconds parsed from Time06Act.timeSerie, used both for the timer length and to scale
     * the progress bar.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Sixth exercise's name, spoken when moving forward or when time runs out.
     */
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Stop signals polled by each timer tick. isPaused comes from pause, info, onPause and
     * navigation, isCanceled only from navigation, and only resume resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last running tick; if a 60 s series is paused at 41800 ms, resume
     * starts a new 41800 ms timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Copied once while the view is built, so later changes to the Time06Act fields are not
        // shown here.
        ejercicio = Time06Act.ejercicio05;
        desc = Time06Act.desc05;
        gif = Time06Act.gif05;
        video = Time06Act.video05;
        ejercicioNext = Time06Act.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);


        // Final locals captured by the info listener and sent as the detail screen's extras.
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        final ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Writes a 100 pixel height into the existing LayoutParams; since the view is not laid out
        // yet, its first layout uses it.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Showing the detail activity stops the countdown, which needs the resume button
                // afterwards.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo1);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-numeric timeSerie, so no timer
        // is started in that case.
        duration = Integer.parseInt(Time06Act.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The local shadows the field, so the field has to be read and written through
                // M5.this.
                long timeRemaining = M5.this.timeRemaining;

                // Every resume starts a new timer from the saved milliseconds; the previous one
                // cancelled itself on the first tick that saw a flag set.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // A cancelling tick does not update timeRemaining, so the earlier tick's
                        // value is the one that resume uses.
                        if (isPaused || isCanceled) { // Verificar si el temporizador está en pausa o cancelado
                            cancel(); // Pausar el temporizador

                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 milliseconds make one percent, so the quotient is the
                            // percentage of the series left.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante de la duración
                            progressBar.setProgress(progress);
                            M5.this.timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // Spoken only when the voz preference is on or has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String cont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cont);
                }


            }

        });

        // Only isPaused changes here; the timer stops on its next tick and leaves timeRemaining
        // for resume.
        ImageView detener = view.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // The pause cue follows the same voz rule as the other announcements.
                if (sharedPref.getBoolean("voz", true)) {
                    String stop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stop);
                }

                isPaused = true;
            }
        });

        ImageView regresar = view.findViewById(R.id.left);
        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isCanceled stops the running timer before the screen is replaced. Without it,
                // the old timer could still reach onFinish and load Ex6PauseFragment afterwards.
                isPaused = true;
                isCanceled = true; // Mark the timer as canceled

                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    // Pausa text and name are joined with no separator; back speaks the current
                    // exercise's own name.
                    String anuncio = pausaText + titulo;
                    ttsManager.initQueue(anuncio);
                }

                // Back replaces the screen with Ex5PauseFragment in every timer state.
                Fragment fragment = new Ex5PauseFragment();
                loadFragment(fragment);
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Raising both flags keeps the old timer from later finishing and loading
                // Ex6PauseFragment a second time.
                isPaused = true;
                isCanceled = true; // Mark the timer as canceled

                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    // Forward speaks the next exercise's name, matching the automatic finish.
                    String titulo = ejercicioNext;
                    String anuncio = pausaText + titulo;
                    ttsManager.initQueue(anuncio);
                }

                // Forward goes to Ex6PauseFragment, the same target as the automatic finish.
                Fragment fragment = new Ex6PauseFragment();
                loadFragment(fragment);
            }
        });

        // Set after the listeners but before the timer starts. The listeners only fire after
        // onCreateView returns, while the ticks use these views as soon as the timer runs.
        progressBar = view.findViewById(R.id.progressBar);
        // A half turn flips the bar so its time-left fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and widened to long, so a 60 second series gives 60000 ms.
        long timerDuration = duration * 1000;

        // First countdown over the whole series; the resume button starts each later one from
        // timeRemaining.
        new CountDownTimer(timerDuration, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // Verificar si el temporizador está en pausa o cancelado
                    cancel(); // Pausar el temporizador

                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 60 the divisor is 600, so 60000 ms gives 100, 30000 gives 50
                    // and 599 gives 0, because integer division truncates.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante de la duración
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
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
        // Restarts only the gif; the countdown stays stopped until resume is pressed.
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
        // isPaused remains set when the screen comes back, so the timer resumes only through the
        // resume button.
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero without having been paused or canceled. It sounds the
     * whistle and the announcement, each behind its own preference, which defaults to on, and then
     * advances to Ex6PauseFragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.pausa);

            String cuenta = ejercicioNext;
            String anuncio = pausaText + cuenta;
            ttsManager.initQueue(anuncio);
        }

        Fragment fragment = new Ex6PauseFragment();
        loadFragment(fragment);
    }


    /**
     * Replaces the content_main fragment of the hosting activity; getActivity() is used, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}

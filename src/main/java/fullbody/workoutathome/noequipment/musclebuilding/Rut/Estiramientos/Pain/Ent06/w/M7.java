/*
 * Runs one timed exercise step: it reads exercise seven's name, description, animation and video,
 * plus exercise eight's name, from static fields of PainEnt06, shows them, and counts down
 * PainEnt06.timeSerie seconds. The buttons and onPause set the shared flags isPaused and
 * isCanceled, and the timer cancels itself on the first tick that sees either one set. Continuar
 * resets the flags and starts a new timer from timeRemaining. The left arrow returns to P7, while
 * the right arrow and the finished countdown advance to P8, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P8;

public class M7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Step length in seconds from PainEnt06.timeSerie; it drives the first timer and scales the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * A running timer only notices this on its next tick, and then cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows only; continuar lowers it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and continuar's new timer runs for this long;
     * it is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = PainEnt06.ejercicio07;
        desc = PainEnt06.desc07;
        gif = PainEnt06. gif07;
        video = PainEnt06.video07;
        // Exercise eight's name is announced by the right arrow and at the finish.
        ejercicioNext = PainEnt06.ejercicio08;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);



        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener for the DetailActCls extras.
        String title2 = ejercicio;
        String descripcion = desc;
        String sgif = gif;
        String svideo = video;

        ImageView lIm = view.findViewById(R.id.ejer7);

        lIm.setImageResource(R.drawable.ic_tool_8);
        // Gives slot ejer7 the ic_tool_8 icon and a 100 px height on its layout params before the
        // first layout.
        lIm.getLayoutParams().height = 100;


        LinearLayout show = view.findViewById(R.id.info);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Details pause the step: the gif stops and the timer cancels on its next tick;
                // continuar is needed afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo",title2);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif",sgif);
                intent.putExtra("video",svideo);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A non-integer timeSerie makes parseInt throw NumberFormatException, and a value of 0
        // makes duration * 10 zero, so the tick's progress division throws ArithmeticException.
        duration = Integer.parseInt(PainEnt06.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing the flags first keeps the new timer from cancelling itself on its first
                // tick.
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the step in percent: with duration 60, 45000 ms
                            // left gives 45000 / 600 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Every pause, info tap and arrow press ends a timer through this
                            // branch, and timeRemaining holds the last unpaused value.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Reproducir la voz indicando que el ejercicio ha sido iniciado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Reproducir la voz indicando que el ejercicio ha sido pausado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }

                // The timer stops at its next tick; continuar picks up from timeRemaining.
                isPaused = true;
            }
        });

        ImageView leftButton= view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Reproducir la voz indicando que el ejercicio ha sido pausado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Announces pausa followed by this exercise's name, then goes back to P7.
                    ttsManager.initQueue(message+ejer);
                }

                loadFragment(new P7());
            }
        });


        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Reproducir la voz indicando que el ejercicio ha sido pausado
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    // Announces pausa followed by exercise eight's name and loads P8, matching
                    // onCountdownFinish.
                    ttsManager.initQueue(message+ejerNext);
                }

                loadFragment(new P8());
            }
        });
        // These views and ttsManager are set before timer.start() because the tick callbacks and
        // onCountdownFinish read them.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill drains from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown in milliseconds, e.g. duration 45 gives 45000; the tick interval
        // argument is 100, as in continuar.
        long millisInFuture = (duration) * 1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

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
        };
        timer.start();

        return view;
    }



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
        // The countdown stays paused after the screen returns; only the gif restarts, in onStart.
        isPaused = true;
    }



    /**
     * Zeroes the bar, whistles if "pito" is on (default true), speaks the next name if "voz" is
     * on, then moves to P8.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // Reproducir sonido de pito

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String message = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            ttsManager.initQueue(message+ejerNext);
        }



        loadFragment(new P8());



    }

    /**
     * Puts the given fragment in place of R.id.content_main's content in the host activity; this
     * needs an attached fragment, because getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // INJECTAMOS EL FRAGMENT EN EL ACTIVYT
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}

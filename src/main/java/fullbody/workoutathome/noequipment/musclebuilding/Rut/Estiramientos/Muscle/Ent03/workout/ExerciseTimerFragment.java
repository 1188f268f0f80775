/*
 * Runs the timed first exercise of the routine. It shows the title and GIF from M03Act's
 * first-exercise fields and counts down M03Act.timeSerie seconds on a progress bar and a seconds
 * label, then replaces itself with ExercisePauseTwoFragment. Pausing is shared through isPaused
 * and isCanceled: a running timer cancels itself on its next tick once either is set, and the
 * continue button starts a new timer from timeRemaining. The preference flags "voz" and "pito"
 * (both default true) gate the spoken cues from TTSManager and the whistle from SoundPool.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.workout;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.pause.ExercisePauseTwoFragment;

public class ExerciseTimerFragment extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Created near the end of onCreateView. The button handlers use it, and they can only fire
     * after that point.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Read by every timer tick, so setting it from a button or from onPause stops whichever timer
     * is running on its next 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip button, which keeps a leftover timer from updating the screen after the
     * fragment has moved on.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Updated by each live tick with the milliseconds still left; the continue button uses it as
     * the length of the new timer.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M03Act.ejercicio01;
        desc = M03Act.desc01;
        gif = M03Act.gif01;
        video = M03Act.video01;
        ejercicioNext = M03Act.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Final copies captured by the info click listener and passed as extras to DetailActCls.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Se implementa el Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView eje1 = view.findViewById(R.id.ejer1);
        eje1.setImageResource(R.drawable.ic_tool_8);
        // Height is set in raw pixels (100), not dp, so its size on screen varies with density.
        eje1.getLayoutParams().height=100;
        eje1.getLayoutParams().height=100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details screen pauses the exercise. The timer cancels on its next
                // tick, and only the continue button restarts it.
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


        Context context = getContext();

        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);


        // timeSerie must be plain integer text, because parseInt throws NumberFormatException
        // otherwise. For example, "30" gives 30 seconds.
        duration = Integer.parseInt(M03Act.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes with the remaining time from the last live tick. For example, pausing at
                // 12400 ms left starts a 12400 ms timer.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;

                // Crear el Countdown timer. Después 100 ms llama a onTick()
                CountDownTimer downTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    // Actualiza el progress bar y el timer
                    public void onTick(long millisUntilFinished) {
                        // Progress is a percentage: with duration 30 the divisor is 300, so 15000
                        // ms left gives 50. The bar falls from 100 toward 0.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick is the only way a timer stops early,
                            // and it also prevents onFinish from running.
                            cancel();
                        }
                    }


                    public void onFinish() {
                        // Accion a llevar a cabo al final del timer
                        onCountdownFinish();
                    }
                };
                downTimer.start();



                // The spoken "continue" cue plays only while the "voz" preference is on, and it
                // defaults to on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String ne = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(ne);

                }

            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(p);

                }
                isPaused = true;

            }
        });

        // The left button behaves exactly like pause: it stops the GIF, speaks the pause cue and
        // sets isPaused.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(p);

                }
                isPaused = true;

            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the running timer cancels on its next tick instead of
                // reaching onFinish and loading the pause fragment a second time.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(p + ejercicioNext);

                }

                loadFragment(new ExercisePauseTwoFragment());


            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the decreasing progress drain from the opposite side.
        progressBar.setRotation(180); // rota el progress bar 180 degrees

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(context);



        // Converts seconds to milliseconds; for example, duration 30 gives 30000, ticked every 100
        // ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        // Crear el Countdown timer. Después 100 ms llama a onTick()

        CountDownTimer downTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            // Actualiza el progress bar y el timer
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


            public void onFinish() {
                // Accion a llevar a cabo al final del timer
                onCountdownFinish();
            }
        };
        downTimer.start();


        return view;
    }

    @Override
    public void onStart() {

        super.onStart();

        // The GIF animates only while the fragment is started; onStop stops it again.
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
        // Leaving the screen also pauses the countdown. Coming back does not resume it; the user
        // must press continue.
        isPaused = true;

    }

    private void onCountdownFinish() {

        // Forces the bar to empty, since the last tick can leave it a few percent above zero.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {


            String p = getResources().getString(R.string.pausa);

            // Speaks the "pausa" text directly followed by the next exercise name, with no
            // separator added between them.
            ttsManager.initQueue(p + ejercicioNext);

        }

        loadFragment(new ExercisePauseTwoFragment());

    }


    /**
     * Needs the fragment to be attached, because getActivity supplies the FragmentManager. Like
     * the activity's own version, it replaces content_main without a back-stack entry.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace the FrameLayout with the new Fragment

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}

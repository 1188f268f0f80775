/*
 * Drives the timed screen for entry 04 of Tabata08Act's static exercise data, using the shared
 * fragment_clase_ejercicio_tabata layout with the ejer4 icon. A timer of timeSerie seconds updates
 * the seconds text, the progress bar and timeRemaining every 100 ms. The continue button restarts
 * counting from timeRemaining with a new timer. Spoken prompts go through a TTSManager built in
 * onCreateView and depend on the voz preference, and the finish whistle depends on pito. The right
 * arrow and the finish path lead to TabataPauseFragment5, and the left arrow leads to P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.Tabata08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.pause.TabataPauseFragment5;

/**
 * One timed exercise screen for the fourth exercise of Tabata08Act. It counts down the series time
 * and then moves on to TabataPauseFragment5. Pausing and leaving work through the isPaused and isCanceled flags,
 * which the timer checks on each tick.
 */
public class M4 extends Fragment {

    /**
     * Stays null until near the end of onCreateView. Click handlers read it only after the view
     * has been returned.
     */
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Starts false, so the first timer counts from the start. Once it is true, whichever timer is
     * running cancels on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right arrows set this, marking that the screen is being left.
     */
    private boolean isCanceled = false;
    /**
     * Updated by every drawing tick, and read only by the continue button as the new timer's
     * length in ms.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Entry 04 supplies what is shown, and entry 05 supplies the name announced when moving
        // forward.
        ejercicio = Tabata08Act.ejercicio04;
        desc = Tabata08Act.desc04;
        gif = Tabata08Act.gif04;
        video = Tabata08Act.video04;
        ejercicioNext = Tabata08Act.ejercicio05;

        TextView textNombre = rootView.findViewById(R.id.titulo);
        textNombre.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info click listener and passed on as the extras titulo, desc, gif and
        // video.
        String nombre = ejercicio;
        String descripcion = desc;
        String gifDetail = gif;
        String videodetail = video;

        ImageView herramienta = rootView.findViewById(R.id.ejer4);

        herramienta.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams039 = herramienta.getLayoutParams();
        // The value is in pixels and is set on the params object the icon already holds.
        layoutParams039.height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Leaving for the detail screen halts the countdown at its next tick. On return it
                // must be resumed with the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifDetail);
                intent.putExtra("video", videodetail);
                startActivity(intent);
            }
        });


        // Initialize shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException here, before any
        // timer exists.
        int time = Integer.parseInt(Tabata08Act.timeSerie);
        duration = time;

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumir la animación del GIF
                gifImageView.startAnimation();
                // resume the timer
                isPaused = false;
                isCanceled = false;
                // The resumed timer starts from the last drawn value, so at most about one tick
                // interval of time is counted twice.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The voz preference defaults to true, so prompts play unless it has been stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // The spoken pause prompt is queued before the flag is raised. The timer stops at
                // its next tick either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // pause the timer
                isPaused = true;
            }
        });


        // Set left arrow button click listener
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised first, so any tick that arrives from this screen's timer after the
                // replace cancels it rather than touching the views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    // Announces this screen's own exercise name, appended directly to the pausa
                    // string.
                    ttsManager.initQueue(sn_pause + ejercicio);
                }
                // Left loads P4 here, while right goes to the pause screen.
                loadFragment(new P4());
            }
        });

        // Set right arrow button click listener
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_pause + ejercicioNext);
                }
                // Right does the same as a finished countdown, minus the whistle.
                loadFragment(new TabataPauseFragment5());
            }
        });

        // Get progress bar and reverse its direction
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first countdown is duration seconds long, converted to ms with int arithmetic.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick checks the flags first. The drawing branch runs only while neither is
                // set.
                if (isPaused|| isCanceled) {
                    cancel();
                }else {
                    // Integer division truncates, so 9999 ms left displays 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of time left: with duration 30 the divisor is 300, so 9000 ms
                    // left gives 30. A duration of 0 would throw ArithmeticException here.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Called on each return to the foreground. It restarts only the GIF animation; isPaused
        // remains set until continue is pressed.
        super.onStart();
        // Resumir la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // A hidden screen stops counting, because the running timer sees this flag on its next
        // tick.
        isPaused = true;
    }


    /**
     * This runs only for a timer that reached zero uncancelled. It plays the whistle if "pito" is
     * on, announces ejercicioNext when speech is on, and loads TabataPauseFragment5.
     */
    private void onCountdownFinish() {
        // The bar is forced to zero because the last drawn tick may have left it above zero.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_pause + ejercicioNext);
        }
        loadFragment(new TabataPauseFragment5());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is null once the fragment is detached.
        // The replace is committed asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

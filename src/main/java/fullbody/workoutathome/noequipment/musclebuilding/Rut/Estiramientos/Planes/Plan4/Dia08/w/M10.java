/*
 * Runs one timed exercise screen using the data Dia08 holds in its static fields at index 10. It
 * shows that exercise's title and animation, counts down Dia08.timeSerie seconds on a 100 ms tick,
 * and on finish whistles, speaks the next exercise name and swaps in P11. The two flags isPaused
 * and isCanceled are how every control stops a timer: each tick checks them and calls cancel()
 * once either is set, leaving timeRemaining at the last value shown. Continue builds a fresh timer
 * from timeRemaining, while the arrows set both flags and load P10 or P11. Voice and whistle
 * follow the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P11;

public class M10 extends Fragment {
    String ejercicio, desc, gif, ejercicioNext, video;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info row, both arrows and onPause, and cleared only by continue; a running
     * timer calls cancel() on the first tick that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which also set isPaused, so a tick after either arrow always
     * takes the cancel branch.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that passed the flag check; it stays 0 until such a
     * tick runs, so continue pressed before then passes 0 as the timer length.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        TextView titulo = view.findViewById(R.id.titulo);

        // These static Dia08 fields must be filled before the fragment is created; ejercicioNext
        // is never shown, only spoken by the right arrow and on finish.
        ejercicio = Dia08.ejercicio10;
        desc = Dia08.desc10;
        gif = Dia08.gif10;
        video = Dia08.video10;
        ejercicioNext = Dia08.ejercicio11;

        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titulo_clase = ejercicio;
        String desc_clase = desc;
        String gif_clase = gif;
        String video_clase = video;

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Sets the icon's height to 100 pixels through its existing params object, which the view
        // reads when it is first laid out.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // Opening the detail screen pauses the run; the timer cancels on its next tick and the
        // user resumes with continue.
        gifImageView.stopAnimation();
        isPaused = true;

        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", titulo_clase);
        intent.putExtra("desc", desc_clase);
        intent.putExtra("gif", gif_clase);
        intent.putExtra("video", video_clase);
        startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // One length shared by every exercise of the day; parseInt throws NumberFormatException if
        // timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView imageView12 = view.findViewById(R.id.continuar);
        imageView12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Flags are cleared before the new timer is built so its ticks pass the check; a
                // new timer is needed because the previous one called cancel() when the pause was
                // seen.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from where the display stopped: paused at 12400 ms, the new timer runs
                // 12400 ms and the text shows "12" again.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Continue updating the progress bar and countdown timer if not paused
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one percent of the full length in ms, so this gives
                            // the percent still left: duration 30 gives 300, and 15000 ms left
                            // yields 50. A duration of 0 makes this integer division throw
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the current time remaining in case the activity is paused
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If paused, cancel the timer to prevent it from running in the background
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The cue is spoken only when "voz" is true, which is also the value used when the
                // preference was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String data_title = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(data_title);
                }

            }
        });

        ImageView imageView2 = view.findViewById(R.id.pausa);

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String data_title = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(data_title);
                }

                // The timer stops at its next tick and timeRemaining keeps the value shown then,
                // ready for continue.
                isPaused = true;
            }
        });

        ImageView imageView3 = view.findViewById(R.id.left);

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the swap so the running timer cancels instead of
                // reaching onFinish and loading P11 after P10 is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa string and this exercise's own name are joined with no separator.
                    String data_title = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    ttsManager.initQueue(data_title + titulo);
                }

                // The left arrow goes back to P10.
                Fragment nextFragment = new P10();
                loadFragment(nextFragment);

            }
        });

        ImageView imageView4 = view.findViewById(R.id.right);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same stop sequence as the left arrow, but it announces the next exercise and
                // loads P11, the same target as the automatic finish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String data_title = getResources().getString(R.string.pausa);
                    String titulo = ejercicioNext;
                    ttsManager.initQueue(data_title + titulo);
                }

                Fragment nextFragment = new P11();
                loadFragment(nextFragment);

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached but before the view is returned, so it exists
        // before any click can reach it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened, e.g. 30 seconds gives 30000 ms.
        long durationInMillis = duration * 1000;

        // First run over the full duration; textView, progressBar and ttsManager are all assigned
        // above before it is built.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Continue updating the progress bar and countdown timer if not paused
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the current time remaining in case the activity is paused
                    timeRemaining = millisUntilFinished;
                } else {
                    // If paused, cancel the timer to prevent it from running in the background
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
        // Only the animation restarts here; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen stops the timer the same way the pause button does, so returning
        // needs continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar empty, since the last tick may have left it above 0.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the pausa string followed by the name of the exercise that comes next.
            String data_title = getResources().getString(R.string.pausa);
            String titulo = ejercicioNext;
            ttsManager.initQueue(data_title + titulo);
        }

        // The finish leads to P11, the same fragment as the right arrow.
        Fragment nextFragment = new P11();
        loadFragment(nextFragment);
    }



    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main without adding a back-stack entry;
        // getActivity() is dereferenced, so the fragment must still be attached.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}

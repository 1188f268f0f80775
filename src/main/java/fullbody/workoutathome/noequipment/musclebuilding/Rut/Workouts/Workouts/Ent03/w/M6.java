/*
 * Runs one timed exercise screen, using Ent03Activity's fields ending in 06 for the title,
 * description, GIF and video, and ejercicio07 as the name of the next exercise. onCreateView wires
 * the buttons and starts a countdown of Ent03Activity.timeSerie seconds. The timers share
 * isPaused, isCanceled and timeRemaining: a pause raises a flag that the live timer sees on its
 * next tick, and continuing starts a fresh timer from timeRemaining. When the countdown finishes
 * or an arrow is tapped, the fragment may speak a message and then puts P6 or P7 into
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p.P7;

public class M6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, parsed from Ent03Activity.timeSerie; it sets the first timer's
     * length and also the divisor of the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Copied from Ent03Activity in onCreateView; ejercicioNext is used only in the spoken
     * announcements of the next exercise.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Checked on every tick by each countdown; once either flag is true, that timer cancels
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick that ran, and the starting length for the timer
     * that continuar creates; it stays 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Ent03Activity.ejercicio06;
        desc= Ent03Activity.desc06;
        gif= Ent03Activity.gif06;
        video= Ent03Activity.video06;
        ejercicioNext= Ent03Activity.ejercicio07;

        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif string drives this animation and also goes to the detail screen.
        Glide.with(this).load(gif).into(gifImageView);
        // Locals captured by the info listener and passed on as Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer6);


        imageView.setImageResource(R.drawable.ic_tool_8);
        // Set the height of the ImageView to 100 pixels
        float height = 100.0f;
        imageView.getLayoutParams().height = (int) height;


        LinearLayout info6 = view.findViewById(R.id.info);
        info6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Entering the detail screen pauses the exercise: the GIF stops, and isPaused
                // makes the live timer cancel on its next tick, with timeRemaining left as it was.
                GifImageView gifImageView = view.findViewById(R.id.gifImageView);

                gifImageView.stopAnimation();
                isPaused = true;

                // The extras use the keys "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                String titulo = titu;
                intent.putExtra("titulo", titulo);
                String desc_v = des;
                intent.putExtra("desc", desc_v);
                String gif_v = g;
                intent.putExtra("gif", gif_v);

                intent.putExtra("video",v);
                startActivity(intent);


            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = Ent03Activity.timeSerie;
        // Integer.parseInt throws NumberFormatException for a timeSerie that is not a whole
        // number, so the view would not be built.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags before the new timer starts keeps its first tick from
                // cancelling it.
                GifImageView gifImageView = view.findViewById(R.id.gifImageView);

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long seconds = timeRemaining;

                // Runs for only the remaining time; with 5300 ms left, for example, the display
                // resumes at 5.
                new CountDownTimer(seconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Whole seconds rounded down by integer division: 5300 ms shows as 5.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // percentage of the series time still left
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // For a 20-second series the divisor is 200, so 10000 ms left gives 50 and
                        // 2000 ms left gives 10.
                        progressBar.setProgress(progress);
                        // Updated only on ticks that were not cancelled, so after a pause it holds
                        // the last value shown.
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so spoken prompts play unless they have been disabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the field GIF view; isPaused, set below, stops the live timer on its next
                // tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the swap so that the live timer cancels on its next
                // tick instead of running on behind the new screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The announcement is the pausa string followed by this exercise's own name,
                    // and P6 is loaded.
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Like the left arrow but names the next exercise, and loads P7, the same
                    // screen used when the countdown finishes.
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P7());
            }
        });

        // onTick updates progressBar and textView, so both must be assigned before the first timer
        // starts.
        progressBar = view.findViewById(R.id.progressBar);

        progressBar.setRotation(180); // rotates the progress bar horizontally

        textView = view.findViewById(R.id.timer);

        // Inicializar ttsManager
        ttsManager = new TTSManager();
        // Created before the first timer starts because onCountdownFinish may call initQueue on
        // it.
        ttsManager.init(getContext());

        // Seconds to milliseconds, so 20 becomes 20000; the product is an int widened to long.
        long millisInFuture = duration * 1000;
        // Initial countdown with 100 ms ticks, sharing its tick logic with the resume timer.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // percentage of the series time still left
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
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

        // getView() returns the view from onCreateView, which has already run by onStart.
        GifImageView gifImageView = getView().findViewById(R.id.gifImageView);
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops only the animation; onPause, which runs before onStop, has already set isPaused.
        GifImageView gifImageView = getView().findViewById(R.id.gifImageView);
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        GifImageView gifImageView = getView().findViewById(R.id.gifImageView);
        // Stops the countdown at its next tick; since onStart leaves isPaused set, counting
        // continues only after continuar is tapped.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: resets the bar, plays the whistle if "pito" is set
     * (default true), announces the next exercise if "voz" is set, then shows P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P7());
    }

    /**
     * Replaces the content of the host activity's content_main container with the given fragment
     * and commits the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}

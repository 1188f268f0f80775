/*
 * Runs one timed exercise screen, using Ent03Activity's fields ending in 05 for the title,
 * description, GIF and video, and ejercicio06 as the next exercise's name. onCreateView wires the
 * buttons and starts a countdown of Ent03Activity.timeSerie seconds. All timers share the flags
 * isPaused and isCanceled and the field timeRemaining: a pause sets a flag that the live timer
 * sees on its next tick, and continuing starts a new timer from timeRemaining. When the countdown
 * ends or an arrow is tapped, the fragment may announce something by voice and then places P5 or
 * P6 in content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p.P6;

public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per series, parsed from Ent03Activity.timeSerie; it sets the first timer's length
     * and also the divisor used for the progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Filled from Ent03Activity in onCreateView; ejercicioNext appears only in the spoken text
     * that names the following exercise.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Flags read by every countdown on each tick; once either one is true, the timer cancels
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last tick that ran; continuar restarts from this value, and it
     * is 0 until a first tick has happened.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent03Activity.ejercicio05;
        desc= Ent03Activity.desc05;
        gif= Ent03Activity.gif05;
        video= Ent03Activity.video05;
        ejercicioNext= Ent03Activity.ejercicio06;


        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif string drives the animation here and is also forwarded to the detail screen.
        Glide.with(this).load(gif).into(gifImageView);
        // Locals captured by the info listener and sent as Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer5);


        imageView.setImageResource(R.drawable.ic_tool_8);
        // Set the height of the ImageView to 100 pixels
        float height = 100.0f;
        imageView.getLayoutParams().height = (int) height;


        LinearLayout info5 = view.findViewById(R.id.info);
        info5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the details pauses the exercise: the animation stops, and isPaused makes
                // the live timer cancel on its next tick while timeRemaining keeps its value.
                GifImageView gifImageView = view.findViewById(R.id.gifImageView);

                gifImageView.stopAnimation();
                isPaused = true;

                // Extras go out under the keys "titulo", "desc", "gif" and "video".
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
        // A timeSerie that is not a whole number makes Integer.parseInt throw
        // NumberFormatException, and the view is not built.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the new timer starts, because its first tick would
                // otherwise cancel it immediately.
                GifImageView gifImageView = view.findViewById(R.id.gifImageView);
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long seconds = timeRemaining;

                // Counts down only what was left, so 8600 ms remaining restarts the display at 8.
                new CountDownTimer(seconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Integer division rounds down to whole seconds; 8600 ms displays as 8.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // percentage of the series time still left
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // For a 40-second series the divisor is 400, so 20000 ms left gives 50 and
                        // 4000 ms left gives 10.
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so voice prompts play unless they have been switched
                // off.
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

                // Stops the GIF held in the field; isPaused, set below, halts the live timer on
                // its next tick.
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
                // Setting both flags first makes the live timer cancel on its next tick rather
                // than keep counting after the screen is swapped.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by this exercise's own name, then loads P5.
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Same as the left arrow but names the next exercise, and loads P6, the same
                    // screen the finished countdown opens.
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P6());
            }
        });

        // progressBar and textView are needed by onTick, so they must be set before the first
        // timer starts below.
        progressBar = view.findViewById(R.id.progressBar);

        progressBar.setRotation(180); // rotates the progress bar horizontally

        textView = view.findViewById(R.id.timer);

        // Inicializar ttsManager
        ttsManager = new TTSManager();
        // Built before the first timer starts because onCountdownFinish may call initQueue on it.
        ttsManager.init(getContext());

        // Seconds to milliseconds, so 40 becomes 40000; the product is computed as an int and then
        // widened to long.
        long millisInFuture = duration * 1000;
        // Initial countdown at 100 ms ticks, with the same tick logic as the resume timer.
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

        // getView() is the view returned by onCreateView, which runs before onStart.
        GifImageView gifImageView = getView().findViewById(R.id.gifImageView);
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only the animation is stopped; isPaused was already set by onPause, which comes before
        // onStop.
        GifImageView gifImageView = getView().findViewById(R.id.gifImageView);
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        GifImageView gifImageView = getView().findViewById(R.id.gifImageView);
        // Halts the countdown at its next tick; onStart does not clear isPaused, so counting
        // resumes only through continuar.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when either timer's onFinish fires: resets the bar, plays the whistle if "pito" is set
     * (default true), announces the next exercise if "voz" is set, then shows P6.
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

        loadFragment(new P6());
    }

    /**
     * Swaps the host activity's content_main contents for the given fragment and commits the
     * transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}

/*
 * Runs one timed exercise screen, using the title, description, GIF and video from Ent03Activity's
 * fields ending in 04 and taking the next exercise's name from ejercicio05. onCreateView wires the
 * buttons and starts a countdown of Ent03Activity.timeSerie seconds. Every timer shares the flags
 * isPaused and isCanceled and the field timeRemaining: pausing sets a flag that the running timer
 * sees on its next tick, and resuming starts a fresh timer from timeRemaining. When the countdown
 * ends or an arrow is tapped, the fragment may speak a message and then puts P4 or P5 into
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p.P5;

public class M4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Length of one series in seconds, parsed from Ent03Activity.timeSerie; it sets the first
     * timer's length and also the divisor in the progress formula.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Read from Ent03Activity while the view is built; ejercicioNext is used only in spoken
     * messages that name what comes after this exercise.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Stop signals shared by every countdown this fragment starts: each timer checks them on every
     * tick and cancels itself once either one is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continuar starts its new timer from this value,
     * so after a pause it holds the point to resume from; it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Ent03Activity.ejercicio04;
        desc= Ent03Activity.desc04;
        gif= Ent03Activity.gif04;
        video= Ent03Activity.video04;
        ejercicioNext= Ent03Activity.ejercicio05;

        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The same gif string is also passed on to the detail screen by the info listener.
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies captured by the info listener below and sent as Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer4);


        imageView.setImageResource(R.drawable.ic_tool_8);
        // Set the height of the ImageView to 100 pixels
        float height = 100.0f;
        imageView.getLayoutParams().height = (int) height;


        LinearLayout info4 = view.findViewById(R.id.info);
        info4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Pauses before opening the detail screen: the animation stops, and isPaused makes
                // the running timer cancel itself on its next tick, which leaves timeRemaining
                // where it was.
                GifImageView gifImageView = view.findViewById(R.id.gifImageView);
                gifImageView.stopAnimation();
                isPaused = true;

                // The four extras are keyed "titulo", "desc", "gif" and "video".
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
        // Integer.parseInt throws NumberFormatException when timeSerie is not a whole number, so
        // building the view would fail here.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would find a flag set and cancel at once.
                GifImageView gifImageView = view.findViewById(R.id.gifImageView);
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long seconds = timeRemaining;

                // The new timer covers only the time left; with 12400 ms remaining, for example,
                // the display carries on from 12.
                new CountDownTimer(seconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Integer division shows whole seconds rounded down, so 12400 ms displays
                        // as 12.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // percentage of the series time still left
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Worked example for a 30-second series: the divisor is 300, so 15000 ms
                        // left gives 50 and 3000 ms left gives 10.
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so spoken prompts play unless they have
                // been turned off.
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

                // Uses the field assigned in onCreateView; isPaused, set below, makes the running
                // timer stop on its next tick.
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
                // The flags are set first so that the running timer cancels itself on its next
                // tick instead of counting on after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The message is the pausa string followed by this exercise's own name, and P4
                    // is loaded.
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The message is the same as on the left arrow but ends with the next
                    // exercise's name, and P5 is loaded, the same screen onCountdownFinish opens.
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P5());
            }
        });

        // progressBar and textView must be assigned before the first timer starts below, because
        // onTick writes to both of them.
        progressBar = view.findViewById(R.id.progressBar);

        progressBar.setRotation(180); // rotates the progress bar horizontally

        textView = view.findViewById(R.id.timer);

        // Inicializar ttsManager
        ttsManager = new TTSManager();
        // Created before the first timer starts because onCountdownFinish may call initQueue; the
        // listeners reach it only when they are tapped.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so 30 becomes 30000; the multiplication is done in int
        // before the result widens to long.
        long millisInFuture = duration * 1000;
        // First countdown, ticking every 100 ms; its onTick has the same body as the resume
        // timer's.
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

        // getView() returns the view built in onCreateView, which runs before onStart in the
        // fragment lifecycle.
        GifImageView gifImageView = getView().findViewById(R.id.gifImageView);
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only the animation stops here; onPause, which runs before onStop, has already set
        // isPaused.
        GifImageView gifImageView = getView().findViewById(R.id.gifImageView);
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        GifImageView gifImageView = getView().findViewById(R.id.gifImageView);
        gifImageView.stopAnimation();
        // Stops the countdown at its next tick; onStart restarts only the animation and leaves
        // isPaused set, so the timer stays stopped until continuar is tapped.
        isPaused = true;
    }

    /**
     * Called from the onFinish of either timer; plays the whistle if "pito" is set (default true),
     * speaks the next exercise if "voz" is set, then opens P5.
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
        loadFragment(new P5());
    }

    /**
     * Replaces whatever is in the host activity's content_main container with the given fragment
     * and commits the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}

/*
 * Runs the screen for exercise 10 of Ent10Activity: shows its title and GIF and counts down
 * timeSerie seconds on a reversed progress bar and a seconds label. The buttons and onPause never
 * stop the timer themselves. They raise isPaused or isCanceled, the running countdown cancels
 * itself on its next tick, and continue starts a fresh one from timeRemaining. Left puts P10 into
 * content_main. Right and a finished countdown put P11 there and name exercise 11, and only the
 * finished countdown plays the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P11;

public class M10 extends Fragment {

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Read by whichever countdown is live on each tick; as soon as either is true that countdown
     * calls cancel(), so setting a flag is how every handler here stops timing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String desc;
    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;
    /**
     * Last millisUntilFinished written by a live tick; it is 0 before the first tick and is the
     * start value for a resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds for this exercise; must be above zero because each tick divides by duration *
     * 10.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);

        // Slot 10 supplies the shown exercise and slot 11 the name spoken when moving forward;
        // Ent10Activity must have set these before this view is built.
        ejercicio = Ent10Activity.ejercicio10;
        desc = Ent10Activity.desc10;
        gif = Ent10Activity.gif10;
        video = Ent10Activity.video10;
        // Local copies keep the info listener's extras fixed to the values read at creation.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ejercicioNext = Ent10Activity.ejercicio11;

        TextView titlex = (TextView) rootView.findViewById(R.id.titulo);
        titlex.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView im = rootView.findViewById(R.id.ejer10);
        // Puts a fixed drawable on the ejer10 view and writes 100 pixels into the height of its
        // current layout params.
        im.setImageResource(R.drawable.ic_tool_8); // Load a static drawable
        ViewGroup.LayoutParams params = im.getLayoutParams();
        params.height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses timing while the detail screen is shown; coming back leaves it paused
                // until continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences((getContext()));

        String tiempo2 = Ent10Activity.timeSerie;
        // parseInt needs timeSerie to be a plain integer such as "45", or it throws
        // NumberFormatException.
        duration = Integer.parseInt(tiempo2);


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous countdown has already cancelled itself, so resuming builds a new
                // one from timeRemaining; clearing both flags first keeps its first tick from
                // cancelling it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long resumeMillis = timeRemaining;
                new CountDownTimer(resumeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left via integer division: duration 45 gives a
                            // divisor of 450, so 45000 ms is 100, 22500 ms is 50 and 449 ms is 0.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored every live tick, so a pause resumes from the last value
                            // shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // voz is treated as on when the preference was never stored.
                if(sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(sn_weiter);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(sn_pause);
                }
                // The flag alone pauses; the countdown notices it on its next tick and
                // timeRemaining keeps the last value.
                isPaused = true;

            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back stops the live countdown through both flags, speaks the rest text
                // with this exercise's own name, not the next one, and shows P10.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pausa_work = getResources().getString(R.string.pausa);

                    String ejercicio2 = ejercicio;

                    // combinar
                    String resultado = pausa_work + ejercicio2;
                    ttsManager.initQueue(resultado);
                }

                loadFragment(new P10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward stops the live countdown, announces exercise 11 and shows P11,
                // but gives no whistle, unlike onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pausa_work = getResources().getString(R.string.pausa);

                    String ejercicio = ejercicioNext;

                    // combinar
                    String resultado = pausa_work + ejercicio;
                    ttsManager.initQueue(resultado);
                }

                loadFragment(new P11());

            }
        });



        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree turn makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Built before onCreateView returns, so every click handler finds it already created.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long initialMillis = duration * 1000; // Convert initial duration to milliseconds

        // Must start after progressBar and textView are found, because each tick writes to them;
        // duration 45 gives 45000 ms with a 100 ms tick argument.
        new CountDownTimer(initialMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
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
        }.start();


        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown stopped by onPause waits for continue.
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
        // Makes the live countdown cancel itself on its next tick once the fragment leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * On the natural end of a countdown it empties the bar and plays the whistle if pito allows,
     * which defaults to true. It then announces exercise 11 after the rest text if voz allows and
     * shows P11, the same target as right.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String pause = getResources().getString(R.string.pausa);
            String ejercicio1 = ejercicioNext;

            // combinar
            String resultado = pause + ejercicio1;
            // No separator is inserted between the rest text and the name, so spacing depends on
            // the pausa resource.
            ttsManager.initQueue(resultado);
        }

        loadFragment(new P11());
    }
    /**
     * Replaces the fragment in content_main and commits; it needs a non-null getActivity(), so it
     * must run only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}

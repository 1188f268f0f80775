/*
 * Runs one timed exercise screen: it shows exercise 01 from Ent10Activity's static fields, plays
 * its GIF and counts down Ent10Activity.timeSerie seconds on a progress bar and a seconds label.
 * The click handlers and onPause never stop a timer directly. They set the isPaused or isCanceled
 * flags, and the running countdown cancels itself on its next tick. Continue then starts a new
 * countdown from timeRemaining. When the countdown ends, or right is tapped, the screen may give a
 * whistle and a spoken prompt naming exercise 02, then puts P2 into content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P2;

public class M1 extends Fragment {

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every running countdown reads both flags on each tick; once either is true it cancels
     * itself, so these flags are the only stop signal shared by the buttons and onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String desc;
    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;
    /**
     * Holds the last millisUntilFinished written by a live tick; it stays 0 until the first tick
     * runs, and continue resumes from it.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in whole seconds; it must be above zero because every tick divides by
     * duration * 10.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);

        // Slot 01 supplies this exercise's data and slot 02 the name announced on leaving; these
        // static fields must be filled before this view is created.
        ejercicio = Ent10Activity.ejercicio01;
        desc = Ent10Activity.desc01;
        gif = Ent10Activity.gif01;
        video = Ent10Activity.video01;
        // Copied into locals so the info listener captures the values present at view creation.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ejercicioNext = Ent10Activity.ejercicio02;

        TextView titlex = (TextView) rootView.findViewById(R.id.titulo);
        titlex.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView im = rootView.findViewById(R.id.ejer1);
        // Gives the ejer1 view a fixed drawable and sets its height field to 100 pixels in its
        // existing layout params.
        im.setImageResource(R.drawable.ic_tool_8); // Load a static drawable
        ViewGroup.LayoutParams params = im.getLayoutParams();
        params.height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown, and coming back does not
                // resume it; only continue does.
                gifImageView.stopAnimation();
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
        // parseInt throws NumberFormatException unless timeSerie is a plain integer; "30" gives a
        // 30 second exercise.
        duration = Integer.parseInt(tiempo2);


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new countdown is built from timeRemaining because the old one cancelled
                // itself; both flags are cleared before start so its first tick is not cancelled
                // at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long resumeMillis = timeRemaining;
                new CountDownTimer(resumeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left, by integer division: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and 2999 ms
                            // gives 9.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on each live tick so a later pause resumes from the last shown
                            // value.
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
                // voz defaults to true, so prompts are spoken unless the preference is stored as
                // false.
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
                // Only the flag is set; the countdown stops itself at its next tick and
                // timeRemaining keeps its last value.
                isPaused = true;

            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here left does the same as pause and loads no other screen.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });


        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the live countdown cancels itself before P2 is shown;
                // unlike onCountdownFinish, no whistle is played.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pausa_work = getResources().getString(R.string.pausa);

                    String ejercicio = ejercicioNext;

                    // combinar
                    String resultado = pausa_work + ejercicio;
                    ttsManager.initQueue(resultado);
                }

                loadFragment(new P2());

            }
        });



        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees draws its fill from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Created before the view is returned, so it exists before any click handler can queue
        // speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long initialMillis = duration * 1000; // Convert initial duration to milliseconds

        // Started only after textView and progressBar are assigned, since each tick writes to
        // both; duration 30 gives 30000 ms with a 100 ms tick argument.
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
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // tapped.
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
        // Raising isPaused makes the live countdown cancel itself at its next tick while the
        // fragment is not in the foreground.
        isPaused = true;
    }

    /**
     * Empties the bar and plays the whistle if pito allows, which defaults to true. It then speaks
     * the rest text plus exercise 02's name if voz allows, and finally replaces the screen with
     * P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String pause = getResources().getString(R.string.pausa);
            String ejercicio = ejercicioNext;

            // combinar
            String resultado = pause + ejercicio;
            // The two strings are joined with no separator, so any spacing has to come from the
            // pausa resource.
            ttsManager.initQueue(resultado);
        }

        loadFragment(new P2());
    }
    /**
     * Swaps whatever is in the host activity's content_main for the given fragment; getActivity()
     * must be non-null, so it works only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}

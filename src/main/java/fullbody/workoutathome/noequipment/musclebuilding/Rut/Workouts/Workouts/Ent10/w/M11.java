/*
 * Drives the timed screen for exercise 11 of Ent10Activity: it shows its title and GIF and counts
 * timeSerie seconds down on a reversed progress bar and a seconds label. Stopping is done only
 * through the isPaused and isCanceled flags, which the running countdown checks on each tick
 * before cancelling itself. Resuming starts a new countdown from the saved timeRemaining. Left
 * leads to P11. Right and the end of the countdown lead to P12, naming exercise 12, and the
 * whistle sounds only at the natural end.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P12;

public class M11 extends Fragment {

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Whichever countdown is live checks these on every tick and cancels itself when either is
     * true; handlers and onPause stop timing only by setting them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String desc;
    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;
    /**
     * Updated by each live tick; starts at 0 and is what continue resumes from.
     */
    private long timeRemaining = 0;
    /**
     * Seconds for this exercise; a value of zero would make every tick divide by zero in the
     * progress formula.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);

        // Slot 11 is shown here and slot 12's name is spoken when moving forward; the static
        // fields must be filled before this view is created.
        ejercicio = Ent10Activity.ejercicio11;
        desc = Ent10Activity.desc11;
        gif = Ent10Activity.gif11;
        video = Ent10Activity.video11;
        // Locals fix the info extras to the values read when the view was made.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ejercicioNext = Ent10Activity.ejercicio12;

        TextView titlex = (TextView) rootView.findViewById(R.id.titulo);
        titlex.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView im = rootView.findViewById(R.id.ejer11);
        // Puts a fixed drawable on the ejer11 view and writes 100 pixels into its current layout
        // params height.
        im.setImageResource(R.drawable.ic_tool_8); // Load a static drawable
        ViewGroup.LayoutParams params = im.getLayoutParams();
        params.height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown pauses while details are open and stays paused after returning
                // until continue is tapped.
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
        // Fails with NumberFormatException unless timeSerie is a plain integer; "20" gives 20
        // seconds.
        duration = Integer.parseInt(tiempo2);




        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old countdown cancelled itself, so a new one is made from timeRemaining,
                // with both flags cleared first so its first tick runs normally.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long resumeMillis = timeRemaining;
                new CountDownTimer(resumeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percent of time left: duration 20 makes the divisor 200, so
                            // 20000 ms gives 100, 10000 ms gives 50 and 199 ms gives 0.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept on every live tick so pausing resumes from the last shown time.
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
                // When voz has never been stored it counts as true.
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
                // Setting the flag is the whole pause; the countdown cancels at its next tick with
                // timeRemaining unchanged after that.
                isPaused = true;

            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back cancels timing through both flags and speaks the rest text with this
                // exercise's own name, read through M11.this because the local shadows the field.
                // It then shows P11.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pausa_work = getResources().getString(R.string.pausa);

                    String ejercicio = M11.this.ejercicio;

                    // combinar
                    String resultado = pausa_work + ejercicio;
                    ttsManager.initQueue(resultado);
                }

                loadFragment(new P11());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving forward cancels timing, announces exercise 12 and shows P12 without the
                // whistle that the natural end plays.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pausa_work = getResources().getString(R.string.pausa);

                    String ejercicio = ejercicioNext;

                    // combinar
                    String resultado = pausa_work + ejercicio;
                    ttsManager.initQueue(resultado);
                }

                loadFragment(new P12());

            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill is drawn from the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Created before the view is returned, so no click can reach a null manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long initialMillis = duration * 1000; // Convert initial duration to milliseconds

        // Started after textView and progressBar exist because ticks write to them; duration 20
        // becomes 20000 ms with a 100 ms tick argument.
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
        // Restarts the GIF only; timing halted by onPause resumes only through continue.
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
        // The live countdown sees this on its next tick and cancels itself while the fragment is
        // in the background.
        isPaused = true;
    }

    /**
     * After a countdown runs out it empties the bar and whistles if pito allows, defaulting to
     * true. It then speaks the rest text plus exercise 12's name if voz allows and shows P12.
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
            // The two strings are concatenated directly, so any space between them must be inside
            // the pausa resource.
            ttsManager.initQueue(resultado);
        }
        loadFragment(new P12());
    }
    /**
     * Replaces content_main in the host activity and commits; getActivity() must be non-null, so
     * this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}

/*
 * Runs the rest countdown before exercise twelve of this day's plan, reading its name,
 * description, GIF, video and pause length from static fields of Dia04ActTime. onCreateView wires
 * the buttons and starts a CountDownTimer that ticks every 100 ms. Every timer and button shares
 * the isPaused and isCanceled flags. A tick that sees either flag set cancels its own timer, and
 * timeRemaining keeps the last ticked value for resuming. When the countdown runs out or the right
 * arrow is pressed, M12 replaces this fragment; the left arrow goes back to M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Package-private exercise strings; ejercicio0Name holds the previous exercise's name, spoken
     * when stepping back with the left arrow.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow leaves this screen, so a still-running timer cancels itself on its next
     * tick instead of later loading M12 over the new fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04ActTime.ejercicio11;
        ejercicioName = Dia04ActTime.ejercicio12;
        ejercicioDesc = Dia04ActTime.desc12;
        ejercicioGif = Dia04ActTime.gif12;
        ejercicioVideo = Dia04ActTime.video12;

        TextView ejer11 = view.findViewById(R.id.titulo);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ejer11.setText(ejercicioName);
        ImageView icon = view.findViewById(R.id.ejer12);
        icon.setImageResource(R.drawable.ic_ejercicios);
        //Tint icon color
        icon.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);
        // Height in pixels, set before the view is attached, so the first layout pass uses it.
        icon.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);


        // Copied into finals so the click listener sends the values read above as Intent extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen freezes the GIF and sets isPaused, so the countdown
                // cancels on its next tick and stays stopped after returning until continue is
                // pressed.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in seconds; parseInt throws NumberFormatException for a non-integer string,
        // and the value must be nonzero because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so the shrinking progress drains from the opposite end of the bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //setup CountdownTimer
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; the running timer sees it within 100 ms and
                // cancels, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();

                isPaused = true;

                // Voice prompts play unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running countdown cancels itself rather than
                // finishing after the replacement.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise being returned to.
                    String distraction = ejercicio0Name;
                    ttsManager.initQueue(distraction);
                }

                M11 exerciseFragment11 = new M11();
                loadFragment(exerciseFragment11);

            }
        });

        ImageView der = view.findViewById(R.id.right);

        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String distraction = ejercicioName;
                    ttsManager.initQueue(distraction);
                }

                M12 exerciseFragment12 = new M12();
                loadFragment(exerciseFragment12);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // A cancelled timer cannot restart, so continuing clears both flags and builds a
                // fresh timer from timeRemaining.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long timeResume = timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeResume, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the first timer, so the bar resumes from where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and speaks no
                    // name.
                    public void onFinish() {
                        //SE cambia a ejercicio Timer
                        M12 exerciseFragment12 = new M12();
                        loadFragment(exerciseFragment12);
                    }
                };
                timer.start();


            }
        });



        // Counts down duration * 1000 ms, e.g. 30 s gives 30000 ms, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Shows whole seconds left, truncated: 14950 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the total: with duration 30, 15000 ms left
                    // gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick stops this timer for good; resuming needs a
                    // new one.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioMedio = ejercicioName;
                    ttsManager.initQueue(ejercicioMedio);
                }

                // Empties the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                M12 exerciseFragment12 = new M12();
                loadFragment(exerciseFragment12);
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the fragment becomes visible, even though the countdown stays
        // paused if onPause ran earlier.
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

        // Leaving the screen pauses the countdown; on return it stays stopped until continue is
        // pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the host activity's content_main container with the given fragment;
     * getActivity() is dereferenced, so this needs the fragment still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


}

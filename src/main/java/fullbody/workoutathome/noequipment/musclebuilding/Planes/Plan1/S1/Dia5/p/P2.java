/*
 * Shows the rest pause before the second exercise of this day: the exercise's name, description,
 * GIF and video come from static fields of Dia05ActTime, and the pause length in seconds comes
 * from Dia05ActTime.timePause. A countdown ticking every 100 ms updates the seconds label and the
 * progress bar, and stores the milliseconds left in timeRemaining. The pause button, the info
 * panel, the arrow buttons and onPause set flags that make the running timer cancel itself on its
 * next tick. The continue button clears the flags and starts a new countdown from timeRemaining.
 * The arrows and the end of a countdown hand over to M1 or M2 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in seconds parsed from Dia05ActTime.timePause; it also sets the scale of the
     * progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Checked on every tick, so setting it stops a running countdown on the next tick rather than
     * through a reference to the timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continue; it stops the timer the same way
     * isPaused does.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran; continue restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other fields
     * describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05ActTime.ejercicio01;
        ejercicioName = Dia05ActTime.ejercicio02;
        ejercicioDesc = Dia05ActTime.desc02;
        ejercicioGif = Dia05ActTime.gif02;
        ejercicioVideo = Dia05ActTime.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the second slot of the exercise indicator row: the icon is tinted dark red and its
        // layout height is set to 100 pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;

        // Local copies of the exercise data, captured by the info click listener with the values
        // read above.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Pausing here means the countdown stays stopped after the detail screen closes,
                // until continue is pressed.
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

        TextView texPausa = view.findViewById(R.id.textPausa);
        texPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar, so it drains from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30000 ms.
        long milisegundos = duration * 1000;

        ImageView imagePausa = view.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference gates every spoken prompt and counts as true when it was
                // never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the countdown now running cancels on its next tick and
                // does not later finish and load M2 over the fragment chosen here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Going back speaks the previous exercise's name and shows M1.
                loadFragment(new M1());
            }

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skipping ahead speaks this exercise's name and shows M2, which is also where the
                // pause ends up when the countdown finishes.
                loadFragment(new M2());
            }

        });

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // The flags are cleared before the new timer starts, so its first tick runs
                // instead of cancelling at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel(); // Detener el temporizador
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // The resumed countdown ends by loading M2 directly, without the whistle or
                    // the spoken name that the first countdown gives.
                    public void onFinish() {

                        loadFragment(new M2());

                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is built and runs the full pause.
        new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // Detener el temporizador
                } else {
                    // Integer division gives whole seconds: 12400 ms shows "12".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time in hundredths of the whole pause. With duration 30, the start
                    // gives 30000 / 300 = 100 and the midpoint gives 15000 / 300 = 50.
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);

                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // The "pito" preference, true when unset, plays the whistle; then the exercise's
                // name is spoken if voice is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                loadFragment(new M2());

            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible; a stopped countdown waits for
        // continue.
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
        // Leaving the foreground stops the countdown on its next tick, and the user resumes it
        // with continue.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main with f and commits. It needs the fragment to be
     * attached, because it goes through getActivity().
     */
    public void loadFragment(Fragment f) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(R.id.content_main,f);
        transaction.commit();
    }
}

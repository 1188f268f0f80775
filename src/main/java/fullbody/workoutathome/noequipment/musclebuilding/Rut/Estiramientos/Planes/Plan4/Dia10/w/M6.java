/*
 * Drives the sixth exercise of Dia10 as a countdown screen that shows its title and GIF from
 * static Dia10 fields and counts Dia10.timeSerie seconds on a progress bar and a seconds label.
 * Button handlers and lifecycle methods talk to the running CountDownTimer only through the fields
 * isPaused, isCanceled and timeRemaining. Setting a flag makes the timer cancel itself at its next
 * tick, and continue builds a new timer starting at timeRemaining. A finished countdown or the
 * next button loads P7, and the previous button loads P6. The spoken phrases follow the "voz"
 * preference and the whistle follows "pito", both true if unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set from Dia10.timeSerie, reused as the divisor base of the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Assigned late in onCreateView; all spoken cues go through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, previous, next and onPause; checked by each live timer on every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by previous and next; continue lowers it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Millisecond count of the last unflagged tick; continue restarts from it, and nothing resets
     * it when a countdown finishes.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Dia10 statics are read once per view creation; ejercicioNext only feeds the
        // announcements.
        ejercicio= Dia10.ejercicio06;
        desc=Dia10.desc06;
        gif=Dia10.gif06;
        video=Dia10.video06;
        ejercicioNext=Dia10.ejercicio07;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Glide loads the GIF in the background; playback is switched on by onStart and continue.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // These copies are what the info click passes on.
        final String title=ejercicio;
        final String description=desc;
        final String gifUrl=gif;
        final String videoUrl=video;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Set the desired height in pixels

        LinearLayout infoButton = (LinearLayout) rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details halts the GIF and raises isPaused first; after returning,
                // onStart resumes the animation but the countdown stays stopped until continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // Handle the info button click
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        // Read before any timer runs, since onCountdownFinish consults "pito" and "voz".
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia10.timeSerie is not a decimal integer string.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flags before creating the timer is required, or its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, pausing at 8700 ms left restarts the count at 8700, shown as 8.
                long startTime = timeRemaining; // Start from the previously paused time

                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (duration*10) is the remaining share in percent; for
                            // duration 40 and 10000 ms left, 10000 / 400 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Each timer polls the flags and stops itself here, so a pause lands
                            // within one 100 ms interval.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                } }
        });

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
                // Only isPaused is raised, leaving timeRemaining at the last tick for continue.
                isPaused = true;

            }
        });

        ImageView previous = (ImageView) rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Raising both flags makes the running timer stop on its next tick rather than
                // keep counting after P6 takes over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The phrase is the pausa string joined directly to the current exercise's
                    // name.
                    String text = getResources().getString(R.string.pausa);
                    String pausa= ejercicio;
                    ttsManager.initQueue(text + pausa );

                }

                loadFragment(new P6());

            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // This matches the announcement in onCountdownFinish: the pausa string plus
                    // the following exercise's name.
                    String text = getResources().getString(R.string.pausa);
                    String pausa= ejercicioNext;
                    ttsManager.initQueue(text + pausa );

                }

                loadFragment(new P7());

            }
        });


        // Assigned before the first timer starts, because onTick updates both views.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // With the bar turned around, the falling percentage shrinks from the other side.
        progressBar.setRotation(180); // Rotate the progress bar 180 degrees
        textView = (TextView) rootView.findViewById(R.id.timer);



        // Clicks cannot be delivered until onCreateView returns, so creating the manager here is
        // early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The product is computed as int and then widened; "40" gives 40000 ms.
        long startTime = duration * 1000; // Convert seconds to milliseconds


        // Ticks every 100 ms for a smooth bar, while integer division makes the label change only
        // once a second.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // The timer cancels itself once the fragment is no longer in the foreground; continue is
        // needed to resume.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called from a timer's onFinish: it clears the bar, optionally whistles and speaks, then
        // switches to P7.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String pausa= ejercicioNext;
            ttsManager.initQueue(text + pausa );

        }

        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content of R.id.content_main; getActivity() is only non-null while the
        // fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

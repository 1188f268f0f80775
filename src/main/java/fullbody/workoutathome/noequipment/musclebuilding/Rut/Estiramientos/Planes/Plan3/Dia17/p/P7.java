/*
 * Counts down the rest period that precedes the exercise taken from Dia17's ejercicio07, desc07,
 * gif07 and video07 fields. The period is read from Dia17.timePause in seconds, and the seconds
 * left show in a text view and a reversed progress bar. onCreateView starts a CountDownTimer with
 * 100 ms ticks that records each unpaused tick in timeRemaining. Pause, info and onPause just set
 * isPaused so the next tick cancels the timer, and the continue button starts a new timer from
 * timeRemaining. Finishing a countdown or pressing the right arrow opens M7, while the left arrow
 * opens M6, each through loadFragment and with whistle and voice cues gated by the "pito" and
 * "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w.M7;

public class P7 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * ejercicio0Name is the previous entry's name, announced when stepping back to M6; the rest
     * describe the entry this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;

    /**
     * Checked on every tick: if either flag is set, the timer calls cancel() instead of updating
     * the views. isPaused is cleared only by the continue button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the last unpaused tick, and is the starting length for
     * any resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds, parsed from Dia17.timePause; the progress divisor is derived from
     * it.
     */
    private int duration;

    public P7() {}

    public View onCreateView(LayoutInflater
                                     inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia17.ejercicio06;
        ejercicioName = Dia17.ejercicio07;
        ejercicioDesc = Dia17.desc07;
        ejercicioGif = Dia17.gif07;
        ejercicioVideo = Dia17.video07;
        TextView tituloCount = view.findViewById(R.id.titulo);
        tituloCount.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        String gifUrl = ejercicioGif;
        // Glide fetches the gif address into the view; the animation itself is started and stopped
        // in onStart, onStop and the click handlers.
        Glide.with(this).load(gifUrl).into(gifImageView);


        // Highlights the ejer7 indicator of the shared layout with the color_rojo_dark tint and a
        // 100-pixel height.
        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Locals captured by the info listener, so the detail screen receives this entry's title,
        // description, gif and video.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown before the detail activity opens; the countdown does not
                // restart by itself on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string, which stops
        // onCreateView.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation reverses the direction in which the bar drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Full countdown length in milliseconds; for example, duration 20 gives 20000.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only sets the flag; the timer cancels itself on its next tick and keeps the last
                // unpaused value in timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz){
                    String st = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(st);
                }
            }
        });



        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer, so its onFinish cannot load M7 after the user
                // has already moved back to M6.
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz){
                    String t = ejercicio0Name;
                    ttsManager.initQueue(t);
                }

                M6 ejercicio1Fragment = new M6();
                loadFragment(ejercicio1Fragment);
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early: the running timer is stopped, the upcoming entry's name is
                // spoken, and M7 is loaded at once.
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz){
                    String t = ejercicioName;
                    ttsManager.initQueue(t);
                }

                M7 ejercicio1Fragment = new M7();
                loadFragment(ejercicio1Fragment);
            }
        });

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz){
                    String st = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(st);
                }
                // The flags are cleared before the new timer starts, since a tick that sees either
                // flag set cancels its timer immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remainder; for example, pausing at 8300 ms makes this a
                // new 8300 ms countdown.
                final long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remainder against the full rest: with duration 20 the
                            // divisor is 200, so 20000 ms gives 100 and 8300 ms gives 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // When a resumed countdown ends it loads M7 directly, with no whistle or
                    // spoken name, unlike the first countdown.
                    public void onFinish() {
                        M7 ejercicio1Fragment = new M7();
                        loadFragment(ejercicio1Fragment);
                    }
                }.start();
            }
        });


        // Initial countdown over the whole rest, started when the view is created.
        new CountDownTimer(millisInFuture, 100) {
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
                // "pito" and "voz" both default to true when the user has not set them, so both
                // cues play by default.
                boolean isPito = sharedPref.getBoolean("pito", true);

                if (isPito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz){
                    String t = ejercicioName;
                    ttsManager.initQueue(t);
                }
                // Sets the bar to zero, because the last tick may have left a small remainder
                // showing.
                progressBar.setProgress(0);

                M7 ejercicio1Fragment = new M7();
                loadFragment(ejercicio1Fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif animation only; a countdown stopped by onPause needs the continue button
        // to run again.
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
        // The flag cancels the timer on its next tick, so the countdown does not finish and switch
        // fragments while this screen is not shown.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main of the host activity. getActivity() must not be
     * null, so the fragment must still be attached when a timer or click calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

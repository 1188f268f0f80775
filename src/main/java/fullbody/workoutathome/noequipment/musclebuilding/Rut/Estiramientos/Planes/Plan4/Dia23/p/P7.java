/*
 * Runs the rest pause that leads into the seventh exercise of this day, using the same layout and
 * timer logic as the other pause screens but with M6 as the previous screen and M7 as the next.
 * onCreateView reads the exercise data from Dia23's static fields, wires the buttons and starts
 * the countdown at once. Every timer tick checks isPaused and isCanceled and cancels itself when
 * either is set, keeping the time left in timeRemaining. Continue builds a new timer from that
 * saved time, and both timers end by loading M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Holds the sixth exercise's name, which is announced only when the user goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Seconds from Dia23.timePause; a non-numeric value there makes parseInt throw when the view
     * is created.
     */
    private int duration;
    /**
     * Any tick that finds this true cancels the timer it belongs to, so pausing costs at most one
     * 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user navigated away with back or skip, so no timer goes on to call
     * loadFragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated only while running, so after a pause it holds the time to resume from.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio06 is the previous exercise and ejercicio07 the upcoming one shown and
        // described on this screen.
        ejercicio0Name = Dia23.ejercicio06;
        ejercicioName = Dia23.ejercicio07;
        ejercicioDesc = Dia23.desc07;
        ejercicioGif = Dia23.gif07;
        ejercicioVideo = Dia23.video07;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = rootView.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A fixed pixel height applied after the tint, affecting only the seventh marker icon.
        ejer.getLayoutParams().height = 100;

        // Copies captured by the info listener so the detail screen gets this exercise's title,
        // text, GIF and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the countdown before the detail activity opens on top.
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

        final TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once per view creation; later changes to Dia23.timePause do not affect a pause
        // already in progress.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The flip makes the bar drain in the opposite visual direction as the count falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For a 20 second pause this is 20000 ms.
        final long preparacionTime = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The spoken pause cue plays only when "voz" is on; the pause itself happens
                // either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView retroceder = rootView.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flags stops the running countdown so it cannot finish and push M7
                // over the M6 screen loaded here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Returns to the previous exercise, whose name was spoken above.
                loadFragment(new M6());
            }
        });

        ImageView saltar = rootView.findViewById(R.id.right);
        saltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skip jumps to M7 without the whistle that the natural end of the countdown
                // plays.
                loadFragment(new M7());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If continue is tapped before any tick has run, timeRemaining is still 0 and the
                // new timer ends almost at once.
                long timeLeft = timeRemaining;
                new CountDownTimer(timeLeft, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left to a 0 to 100 scale: with duration 20, 15000 ms
                            // left gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels only this timer, and the saved timeRemaining is kept for the
                            // next resume.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed pause that runs out opens M7 silently, without the whistle or
                        // the spoken name.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        // Starts the countdown right away; the text shows whole seconds left, truncated toward
        // zero.
        new CountDownTimer(preparacionTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            public void onFinish() {
                // "pito" controls the whistle and "voz" the spoken name, and both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Resets the bar before switching, since the final tick does not reach zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again.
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
        // The countdown does not resume when the fragment comes back; the user restarts it with
        // continue.
        isPaused = true;
    }

    /**
     * Swaps the content_main container to the given fragment, and getActivity must not be null
     * when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}

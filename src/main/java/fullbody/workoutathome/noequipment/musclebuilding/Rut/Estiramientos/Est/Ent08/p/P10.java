/*
 * Runs a rest countdown of WEnt08.timePause seconds before the exercise stored in the WEnt08
 * fields numbered 10, showing its name and GIF, then replaces itself with the M10 fragment. A
 * CountDownTimer started in onCreateView updates the timer text, the progress bar and
 * timeRemaining every 100 ms. The shared flags isPaused and isCanceled make any running timer
 * cancel itself on its next tick. Pausing, opening the detail screen or the fragment's own onPause
 * set isPaused, and the play button starts a fresh timer from timeRemaining. The left and right
 * arrows set both flags and jump to M9 or M10, speaking a name through TTSManager when the "voz"
 * preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.exercises.M9;

public class P10 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * ejercicio0Name holds the name from the field numbered 09 and is spoken when going back; the
     * other four describe the exercise numbered 10.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every timer tick reads these two flags, and either one being set makes the running timer
     * cancel itself, so a stop takes effect within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; the play button resumes from here, and it is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    public P10() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, rootView, false);

        ejercicio0Name = WEnt08.ejercicio09;
        ejercicioName = WEnt08.ejercicio10;
        ejercicioDesc = WEnt08.desc10;
        ejercicioGif = WEnt08.gif10;
        ejercicioVideo = WEnt08.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer10 icon as the current one by tinting it and setting its height to 100
        // pixels.
        ImageView ej10 = view.findViewById(R.id.ejer10);
        ej10.setImageResource(R.drawable.ic_ejercicios);
        ej10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej10.getLayoutParams().height = 100;

        //detail descripción
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // The detail listener sends these local copies, taken when the view is created.
        LinearLayout infoo = view.findViewById(R.id.info);
        infoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the GIF and sets isPaused so the countdown halts while DetailActCls is
                // open; the user resumes with the play button.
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

        TextView t = view.findViewById(R.id.textPausa);
        t.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as an integer, or parseInt throws NumberFormatException, and must
        // not be zero, since every tick divides by duration * 10.
        duration = Integer.parseInt(WEnt08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened; a duration of 10 gives 10,000 ms, ticked every 100
        // ms.
        final long millisInFuture = duration * 1000;
        final long interval = 100;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag; the running timer sees it on its next tick and cancels,
                // leaving timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled makes the running timer cancel on its next tick instead of counting
                // on after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P10.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);

                }
                loadFragment(new M10());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts so that its first tick does
                // not cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick: paused with 4,350 ms left, the new timer
                // counts down from 4,350.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, interval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest, by integer
                            // division: with duration 10, 7,000 ms left gives 7000 / 100 = 70.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // The resumed timer only moves on to M10, without the whistle, spoken name or
                    // progress reset that the first timer performs.
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is created and runs for the full
        // millisInFuture.
        new CountDownTimer(millisInFuture, interval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Whistle and spoken name each default to on when their preference has never been
                // saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P10.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);

                }
                // The last tick can leave the bar above zero, so it is emptied here before moving
                // on.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause set isPaused, the countdown stays stopped until play
        // is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container for the given fragment; the fragment must still be
        // attached, because getActivity() is used.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

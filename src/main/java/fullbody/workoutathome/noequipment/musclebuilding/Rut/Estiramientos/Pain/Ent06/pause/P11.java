/*
 * Counts down the rest period before the exercise stored as PainEnt06.ejercicio11, then opens the
 * M11 screen. onCreateView loads that exercise's data from PainEnt06 static fields, wires the
 * buttons and starts a countdown of PainEnt06.timePause seconds with 100 ms ticks. The handlers
 * and timers talk only through the isPaused, isCanceled and timeRemaining fields. A set flag makes
 * the active countdown cancel itself at its next tick, and continue starts a new countdown from
 * the saved remainder. Every move to another screen goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M11;

public class P11 extends Fragment {

    /**
     * Its animation is stopped by pause, info, onStop and onPause, and restarted by continue and
     * onStart.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest; also used to scale milliseconds into a percentage for the progress bar.
     */
    private int duration;
    private TextView textView;
    /**
     * ejercicio0Name is the preceding exercise's name (ejercicio10), spoken on the back button;
     * the rest describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info and onPause; a countdown that sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised before navigating away so the running countdown stops; cleared only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in milliseconds; continue resumes from it, and it is 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla la vista del fragmento utilizando el archivo de layout XML
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = PainEnt06.ejercicio10;
        ejercicioName = PainEnt06.ejercicio11;
        ejercicioDesc = PainEnt06.desc11;
        ejercicioGif = PainEnt06.gif11;
        ejercicioVideo = PainEnt06.video11;

        TextView itemTitle = view.findViewById(R.id.titulo);
        itemTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this exercise's marker icon with an SRC_IN tint.
        ImageView nro = (ImageView) view.findViewById(R.id.ejer11);
        nro.setImageResource(R.drawable.ic_ejercicios);
        nro.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = nro.getLayoutParams();
        // Edits the existing params object in place; the value is in pixels.
        params.height = 100;
        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops while the detail screen is open and stays stopped until
                // continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw, and the view is not built.
        duration = Integer.parseInt(PainEnt06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // E.g. a timePause of 45 gives 45000 ms.
        final long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Does not cancel directly; the countdown cancels itself when it next sees the
                // flag.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textotd = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textotd);
                }
            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise and returns to M10, abandoning this pause.
                    String textotd = ejercicio0Name;
                    ttsManager.initQueue(textotd);
                }

                loadFragment(new M10());
            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Ends the rest early and jumps to M11.
                    String textotd = ejercicioName;
                    ttsManager.initQueue(textotd);
                }

                loadFragment(new M11());
            }
        });

        ImageView guardar = view.findViewById(R.id.continuar);
        guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textotd = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textotd);
                }

                gifImageView.startAnimation();
                // Cleared before starting the new countdown, otherwise its first tick would cancel
                // it.
                isPaused = false;
                isCanceled = false;

                final long millis = timeRemaining;
                // Resumes from timeRemaining; when it ends it only opens M11, without the whistle
                // or speech of the first countdown.
                new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the rest period
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 45, 9000 ms left gives 9000 / 450 = 20.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created, before onStart runs.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Cancelling skips the update below, so timeRemaining keeps the previous
                    // tick's value for continue.
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the rest period
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle unless the pito preference was stored as false; voice likewise depends
                // on voz.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textotd = ejercicioName;
                    ttsManager.initQueue(textotd);
                }

                // Forces an empty bar at the end, whatever value the last tick left.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped.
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
        // Going to the background halts the countdown on its next tick; continue is needed to
        // resume.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; requires an attached fragment, as getActivity()
     * is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}

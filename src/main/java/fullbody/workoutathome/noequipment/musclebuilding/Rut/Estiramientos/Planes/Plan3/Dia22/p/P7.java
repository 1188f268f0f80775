/*
 * Runs the rest countdown shown before the exercise held in Dia22's 07 fields, using
 * Dia22.timePause for its length. onCreateView fills in the title, GIF and highlighted icon, wires
 * the buttons, and starts a countdown that refreshes a seconds label and a progress bar. The
 * handlers, the lifecycle callbacks and the timers coordinate through the shared isPaused,
 * isCanceled and timeRemaining fields. Finishing the countdown or skipping forward opens M7, and
 * going back opens M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M7;

public class P7 extends Fragment {

    private int duration;
    /**
     * ejercicio0Name is the 06 exercise's name, spoken on the back button; the remaining strings
     * belong to the 07 exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * These flags are checked on each timer tick; once either is true, that tick calls cancel()
     * instead of touching the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the most recent tick, and the continue button uses it as the
     * start of its replacement timer. Before any tick it is 0.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    public P7() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio06;
        ejercicioName = Dia22.ejercicio07;
        ejercicioDesc = Dia22.desc07;
        ejercicioGif= Dia22.gif07;
        ejercicioVideo=Dia22.video07;
        TextView textViewTitulo = root.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView iconImageView = root.findViewById(R.id.ejer7);
        iconImageView.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the ejer7 icon in red and sets its layout height to 100 pixels.
        iconImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconImageView.getLayoutParams().height = 100;
        // The final local copies let the anonymous listener pass the strings exactly as read here
        // to the detail activity.
        final String tituloDetail = ejercicioName;
        final String descDetail = ejercicioDesc;
        final String gifDetail = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout linearLayoutVideo = root.findViewById(R.id.info);
        linearLayoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before starting DetailActCls halts the countdown while details are
                // shown; it only resumes through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloDetail);
                intent.putExtra("desc", descDetail);
                intent.putExtra("gif", gifDetail);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = (PreferenceManager.getDefaultSharedPreferences(getContext()));
        // Dia22.timePause must hold an integer string of seconds, or parseInt throws
        // NumberFormatException during view creation.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it empties from the other end as progress
        // drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The rest length in milliseconds; for example, "45" becomes 45000.
        long timer = duration * 1000;
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // An unset "voz" preference counts as true, so speech is on unless the user turned
                // it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeScreenShownPref = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(welcomeScreenShownPref);
                }
            }
        });
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the 06 exercise before navigating back to M6.
                    String welcomeScreenShownPref = ejercicio0Name;
                    ttsManager.initQueue(welcomeScreenShownPref);
                }

                loadFragment(new M6());
            }
        });
        ImageView cancel = root.findViewById(R.id.right);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running timer from updating the views, and it reaches
                // its cancel branch on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeScreenShownPref = ejercicioName;
                    ttsManager.initQueue(welcomeScreenShownPref);
                }
                loadFragment(new M7());
            }
        });
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeScreenShownPref = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(welcomeScreenShownPref);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the saved timeRemaining; the paused timer is not reused,
                // so resuming relies on that field being current.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Maps the remaining time onto 0–100. With a duration of 45, the start
                            // gives 45000 / 450 = 100, and 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish opens M7 directly, skipping the whistle and the spoken name
                        // that the first timer's finish adds.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(timer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds by integer division; for example, 2300 ms displays as 2.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // An unset "pito" preference counts as true, so the whistle plays unless it was
                // disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeScreenShownPref = ejercicioName;
                    ttsManager.initQueue(welcomeScreenShownPref);
                }
                // Empties the bar explicitly before leaving, since the final tick can leave a
                // small value showing.
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows visibility through onStart and onStop, independently of the
        // countdown.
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
        // Marks the countdown paused whenever the fragment leaves the foreground; returning does
        // not resume it until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main via the host activity's support fragment manager. The
        // change is applied when the queued transaction runs, not immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

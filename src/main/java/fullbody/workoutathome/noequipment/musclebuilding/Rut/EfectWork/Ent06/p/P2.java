/*
 * Shows a rest screen before the exercise held in Ent06Act's ejercicio02 fields, with its title,
 * GIF and a countdown of Ent06Act.timePause seconds. onCreateView copies the texts from Ent06Act's
 * static fields, attaches the button listeners and starts a timer whose ticks refresh the seconds
 * label and progress bar and keep timeRemaining current. Pause, info, left and right raise
 * isPaused or isCanceled, and the running timer cancels itself when it sees them. Continue lowers
 * both flags and builds a new timer from timeRemaining. Leaving the rest always goes through
 * loadFragment, to M2 going forward or to M1 going back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M2;

public class P2 extends Fragment {

    String ejercicioDesc;
    String ejercicioName;
    /**
     * Name of the previous exercise, spoken when left returns to M1.
     */
    String ejercicio0Name;
    String ejercicioVideo;
    String ejercicioGif;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Comes from Ent06Act.timePause and is reused as the scale for the progress value.
     */
    private int duration; // in seconds
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, left, right and onPause; each tick of a running timer checks it and
     * cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right; it halts a timer like isPaused does and is cleared by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last displayed tick; continue counts down from here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields of Ent06Act must be set before this view is built; 01 is the
        // previous exercise and 02 the one this rest precedes.
        ejercicio0Name = Ent06Act.ejercicio01;
        ejercicioName = Ent06Act.ejercicio02;
        ejercicioDesc = Ent06Act.desc02;
        ejercicioGif = Ent06Act.gif02;
        ejercicioVideo = Ent06Act.video02;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Edits the view's current LayoutParams directly; the height of 100 is in pixels.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Copies captured by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        final LinearLayout mLayout = view.findViewById(R.id.info);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and pausing keeps the countdown frozen while DetailActCls is
                // shown, until continue is tapped.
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

        final TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // Get the default SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException; a value of "20" makes
        // millisInFuture 20000.
        duration = Integer.parseInt(Ent06Act.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the shrinking progress value reversed.
        progressBar.setRotation(180);


        // Java Timer
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Ready before any listener or timer queues speech.
        ttsManager.init(getContext());
        final long millisInFuture = (duration * 1000);

        final ImageView volver = view.findViewById(R.id.pausa);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A missing "voz" preference is read as true.
                boolean enableVoice = sharedPref.getBoolean("voz", true);
                if (enableVoice) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the current timer on its next tick, so it never reaches
                // onFinish and loads M2 after M1 is shown.
                isCanceled = true;
                boolean enableVoice = sharedPref.getBoolean("voz", true);
                if (enableVoice) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean enableVoice = sharedPref.getBoolean("voz", true);
                if (enableVoice) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        final ImageView volver2 = view.findViewById(R.id.continuar);
        volver2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean enableVoice = sharedPref.getBoolean("voz", true);
                if (enableVoice) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Built fresh from timeRemaining since the earlier timer cancelled itself. Its
                // finish loads M2 directly, without the whistle or spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // With a duration of 20 the divisor is 200: 20000 ms left gives 100
                            // and 5000 ms gives 25, the percent of rest remaining.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                };
                timer.start();
            }
        });

        // Initial countdown, started while the view is being built, with a tick interval of 100 in
        // the same milliseconds as millisInFuture.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // With "pito" unset or true the whistle plays, then the exercise name is spoken,
                // before M2 takes over.
                boolean enableSonido = sharedPref.getBoolean("pito", true);
                if (enableSonido) {
                    SoundPool.playWhistle(getContext());
                }

                boolean enableVoice = sharedPref.getBoolean("voz", true);
                if (enableVoice) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Set to 0 explicitly because the final tick may leave a value above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown stopped by onPause waits for continue.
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
        // Freezes the countdown when the fragment leaves the foreground, so no timer finishes and
        // changes fragments in the background.
        isPaused = true;
    }

    /**
     * Puts the fragment into content_main with no back-stack entry, so Back skips this screen.
     * getActivity() must be non-null, which requires the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

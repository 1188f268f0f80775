/*
 * Runs the rest countdown shown before the second exercise of this routine, then replaces itself
 * with the exercise fragment M2. The exercise data and the rest length are read once, in
 * onCreateView, from static fields of M2_4Activity. A CountDownTimer ticking every 100 ms updates
 * the seconds label and the progress bar. The buttons and onPause steer it only by setting the
 * shared isPaused and isCanceled flags, and the continue button starts a fresh timer from
 * timeRemaining. Spoken cues and the whistle follow the "voz" and "pito" preferences, both on when
 * unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Name of the previous exercise, spoken when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Rest length in whole seconds; it is also the divisor that scales the progress bar.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons so the running timer stops at its next tick instead of
     * counting on after navigation.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time seen by a tick, in ms. It stays 0 until the first tick, so continue
     * pressed before any tick starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 01 is the exercise before the rest and 02 the one after it; these statics must be
        // filled before this fragment is created.
        ejercicio0Name = M2_4Activity.ejercicio01;
        ejercicioName = M2_4Activity.ejercicio02;
        ejercicioDesc = M2_4Activity.desc02;
        ejercicioGif = M2_4Activity.gif02;
        ejercicioVideo = M2_4Activity.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // 100 is in pixels, not dp, so the marker's on-screen height varies with screen density.
        params.height = 100;

        // Para la actividad de Detalle
        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;

        LinearLayout llInfo = view.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The countdown halts at its next tick while the detail screen is open. On return
                // onStart restarts the gif, but the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titulo1);
                detailAct.putExtra("desc", desc1);
                detailAct.putExtra("gif", gif1);
                detailAct.putExtra("video", video1);
                startActivity(detailAct);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String durationStr = M2_4Activity.timePause;
        // parseInt throws NumberFormatException for a non-integer string, and the value must be
        // positive because duration * 10 is a divisor in every tick.
        duration = Integer.parseInt(durationStr);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it drains toward the opposite end.
        progressBar.setRotation(180f);
        this.textView = view.findViewById(R.id.timer);

        // Inicializar el TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in ms, e.g. 30 s gives 30000.
        final long millisec = duration*1000;

        ImageView fab = view.findViewById(R.id.pausa);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer cancels itself on its next tick, and
                // timeRemaining keeps the point to resume from.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausaStr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaStr);
                }
            }
        });

        ImageView fabLeft = view.findViewById(R.id.left);
        fabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer before leaving for M1 with the previous
                // exercise's name announced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M1());
            }
        });

        ImageView fabRight = view.findViewById(R.id.right);
        fabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest of the pause and opens M2 at once, announcing the coming
                // exercise.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P2.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());

            }
        });

        ImageView fabContinuar = view.findViewById(R.id.continuar);
        fabContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterStr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterStr);
                }

                gifImageView.startAnimation();

                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time. Unlike the first timer, its onFinish only opens M2,
                // with no whistle or announcement.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to 0..100 of the full rest: with duration
                            // 30, the start gives 30000 / 300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built.
        new CountDownTimer(millisec, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 4900 ms shows as "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved on every tick, so continue resumes within 100 ms of the last shown
                    // value.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Order on finish: whistle, then the coming exercise's name, then the bar cleared
                // to 0 before M2 takes over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P2.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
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
        // Halts the countdown when the fragment leaves the foreground. Nothing restarts it on
        // resume except the continue button.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the content_main container. getActivity() must be non-null, so
     * this only works while the fragment is attached, and commit() applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

/*
 * Counts down a rest before the third exercise of this day and shows that exercise's title, gif
 * and detail link, then replaces itself with M3 when the time runs out. The pause length comes
 * from Dia04ActTime.timePause. One timer starts when the view is created, and the continue button
 * starts another from timeRemaining. Both timers read the shared isPaused and isCanceled flags and
 * cancel themselves on the next tick once either flag is set. The left arrow returns to M2 and the
 * right arrow skips to M3, both through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the second exercise's name, spoken when going back. The rest describe
     * the third exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds. It is also the base of the progress divisor.
     */
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue. Any running timer
     * cancels itself on the next tick it sees this set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows before they navigate away, so a leftover timer stops instead of
     * touching this fragment's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the start of the timer that continue
     * creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read from Dia04ActTime's static fields on every view creation, so those must already
        // hold this day's data.
        ejercicio0Name = Dia04ActTime.ejercicio02;
        ejercicioName = Dia04ActTime.ejercicio03;
        ejercicioDesc = Dia04ActTime.desc03;
        ejercicioGif = Dia04ActTime.gif03;
        ejercicioVideo = Dia04ActTime.video03;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejer3 = root.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in pixels, written into the params after inflation.
        ejer3.getLayoutParams().height = 100;

        // Copies captured by the info listener, which hands them to the detail screen under the
        // keys "titulo", "desc", "gif" and "video".
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g =  ejercicioGif;
        String v =  ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays paused after returning from the details until continue is
                // pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView txtPausa = root.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Dia04ActTime.timePause;
        // parseInt throws NumberFormatException for a non-numeric timePause; for example, "20"
        // gives 20 seconds.
        duration = Integer.parseInt(timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds gives 20000 ms for the first timer.
        long durati = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer cancels itself on its next tick, leaving
                // timeRemaining for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set before navigation so the running timer stops on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                // Back to the second exercise's screen, announced with ejercicio0Name.
                loadFragment(new M2());

            }
        });
        ImageView rigth = root.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Ends the rest early and opens M3.
                loadFragment(new M3());

            }
        });
        ImageView cont = root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer counts down from timeRemaining. Its onFinish goes to M3 with no
                // whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left: with duration 20, 5000 ms gives 5000/200
                            // = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });


        CountDownTimer timer = new CountDownTimer(durati, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds, so 1900 ms displays 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // "pito" and "voz" both default to on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Clears the bar before the switch, since the last tick may leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        timer.start();
        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts on each visible start, but the countdown does not.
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
        // Backgrounding pauses the countdown, and it resumes only through continue.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this may only run while the fragment is attached. The
        // replacement is committed asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}

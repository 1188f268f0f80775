/*
 * Runs the rest countdown shown before the upcoming exercise, whose name, description, GIF and
 * video come from the M6_4Activity static fields ending in 07; the name from the field ending in
 * 06 is kept for the back button. A CountDownTimer ticks every 100 ms, writing the whole seconds
 * left, a progress value and timeRemaining, and cancels itself on the first tick after isPaused or
 * isCanceled is set. Pause, the info link and onPause only set the flag, and Continue starts a
 * fresh timer from timeRemaining. When the rest ends, or an arrow is tapped, the fragment replaces
 * itself in content_main with M6 or M7, speaking an exercise name when the voz preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M7;

public class P7 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioVideo, ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name;
    /**
     * Set by Pause, the info link, onPause and the arrow buttons; a running timer checks it on
     * every tick and cancels itself, so the countdown halts within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still running cancels on its next tick instead of
     * reaching onFinish and loading M7 after this fragment is replaced; Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the starting point for Continue; it is 0
     * until such a tick has happened.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, spoken by the left button before
        // going back to M6.
        ejercicio0Name = M6_4Activity.ejercicio06;
        ejercicioName = M6_4Activity.ejercicio07;
        ejercicioDesc = M6_4Activity.desc07;
        ejercicioGif  = M6_4Activity.gif07;
        ejercicioVideo = M6_4Activity.video07;

        TextView tvTitulo = root.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer7 icon: it is tinted with color_rojo_dark and its layout height set
        // to 100 pixels.
        ImageView img = root.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener read the values captured when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Click en info del ejercicio
        LinearLayout layoutInfo = root.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first; onPause then fires as this
        // fragment leaves the foreground, and the timer stays stopped on return until Continue is
        // tapped.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView tvPausa = root.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds, parsed from the activity's string; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(M6_4Activity.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisUntilFinished = duration * 1000;


        ImageView botonPausa = root.findViewById(R.id.pausa);
        // Pause only raises the flag; the timer cancels itself on its next tick, and timeRemaining
        // keeps the last value so Continue can pick up from it.
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView botonLeft = root.findViewById(R.id.left);
        // Back sets both flags so the running timer cancels instead of calling onFinish and
        // loading M7 after the fragment is gone, speaks the previous exercise's name, then loads
        // M6.
        botonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejs = ejercicio0Name;
                    ttsManager.initQueue(ejs);
                }
                loadFragment(new M6());
            }
        });

        ImageView botonRight = root.findViewById(R.id.right);
        // Forward skips the rest: the same cancel as Back, then the upcoming exercise's name is
        // spoken and M7 is loaded at once, without the whistle that onFinish plays.
        botonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejs = ejercicioName;
                    ttsManager.initQueue(ejs);
                }
                loadFragment(new M7());
            }
        });

        ImageView botonContinuar = root.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer from timeRemaining, since a
        // CountDownTimer that cancelled itself is not restarted.
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the rest still left: millis /
                            // (duration * 10) equals 100 * millis / (duration * 1000); with
                            // duration 20 and 5000 ms left it is 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // A resumed countdown goes straight to M7 when it ends, with no whistle,
                    // spoken name or progress reset, unlike the first timer.
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built; the text shows whole seconds
        // rounded down, so 9950 ms left shows 9.
        new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar la CountDownTimer si está en pausa
                }
            }

            // Whistles when pito is on and speaks the exercise name when voz is on; both
            // preferences count as true when unset.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejs = ejercicioName;
                    ttsManager.initQueue(ejs);
                }
                // Clears the bar, since the last tick can leave it above 0 before M7 replaces this
                // fragment.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started; onStop stops it again.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the foreground pauses the countdown as well as the GIF; nothing restarts it on
        // resume, so the user has to tap Continue.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fills the host activity's content_main container with the given fragment;
     * the transaction is not added to the back stack, so Back does not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

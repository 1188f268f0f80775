/*
 * Runs the same rest countdown for the exercise in Dia14's 05 fields. onCreateView reads the
 * title, GIF, description and video from Dia14's static fields and highlights ejer5. It then
 * starts a timer of Dia14.timePause seconds whose ticks update the number and progress bar, and
 * whose end swaps in a new M5. Every handler and timer shares the isPaused and isCanceled flags,
 * and a timer that sees either flag on a tick cancels itself. Pause, info and onPause set
 * isPaused, the arrows set both flags and load M4 or M5 immediately, and continue clears both
 * flags and starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name is the 04 entry, spoken when going back; the remaining fields describe the 05
     * entry on screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioVideo, ejercicioDesc, ejercicioGif;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Whole seconds from Dia14.timePause; it sets both the timer length and the progress divisor.
     */
    private int duration;
    /**
     * Checked on every tick; a true value makes the active timer cancel itself rather than redraw.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, always alongside isPaused, and reset by continue.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds recorded by the last drawing tick; continue restarts from here, and
     * the value is 0 before any tick has drawn.
     */
    private long timeRemaining = 0;

    /**
     * Every spoken prompt in this class goes through this instance's initQueue.
     */
    private TTSManager ttsManager = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This is a one-time copy per view, so a shown screen does not follow later changes to
        // Dia14.
        ejercicio0Name = Dia14.ejercicio04;
        ejercicioName = Dia14.ejercicio05;
        ejercicioDesc = Dia14.desc05;
        ejercicioGif = Dia14.gif05;
        ejercicioVideo = Dia14.video05;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //contador
        ImageView ejer = root.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The 100 px height is set on the LayoutParams before the first layout, which is why no
        // setLayoutParams call is needed.
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        //info
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        // isPaused is set before DetailActCls opens, so the timer is stopped on return, and only
        // continue restarts it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", titu);
                in.putExtra("desc", des);
                in.putExtra("gif", g);
                in.putExtra("video", v);
                startActivity(in);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer string makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar shrink from the other side as the value drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Initialised before any handler or timer can ask it to speak.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "45" gives 45 * 1000 = 45000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView imagePause = root.findViewById(R.id.pausa);
        // Only the flag and the GIF change here; the countdown stops on its next tick, leaving
        // timeRemaining at the last shown value.
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop the GIF animation
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on by default, because "voz" falls back to true.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String pause = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });

        ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first makes the old timer cancel instead of later reaching
                // onFinish and loading M5 over M4.
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The back arrow announces the name from the 04 fields.
                    String ejerciciocompleted = ejercicio0Name;
                    ttsManager.initQueue(ejerciciocompleted);
                }
                loadFragment(new M4());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Moving forward announces the current exercise, as onFinish does.
                    String ejerciciocompleted = ejercicioName;
                    ttsManager.initQueue(ejerciciocompleted);
                }

                loadFragment(new M5());
            }
        });

        ImageView imageContinue = root.findViewById(R.id.continuar);
        // Continue makes a new timer from timeRemaining instead of restarting the cancelled one.
        imageContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String continuar = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                // start the GIF animation again
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // start the timer again with the remaining time
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The scale runs from 100 down to 0. For duration 45, a tick at 9000
                            // ms gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                };
                timer.start();
            }
        });

        // The first countdown starts right away with the full timeInMilliseconds and 100 ms
        // between ticks.
        CountDownTimer timer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Because the flags are read only on ticks, a pause or navigation stops this timer
                // at the following tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true and decides whether the whistle sounds at the end.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerciciocompleted = ejercicioName;
                    ttsManager.initQueue(ejerciciocompleted);
                }
                // The bar is set to 0 explicitly, since the final tick's integer division may have
                // left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        timer.start();

        return root;
    }

    /**
     * Each onStart restarts the GIF, including after DetailActCls closes, while the countdown
     * itself stays stopped.
     */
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

    /**
     * Moving to the background stops both the GIF and the countdown until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main of the host activity. It needs getActivity() to be
     * non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

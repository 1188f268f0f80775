/*
 * Shows a timed get-ready pause before exercise 14 of Dia11: it shows that exercise's name and
 * animated image, counts down Dia11.timePause seconds on a text label and a progress bar, then
 * replaces itself with M14. Every countdown timer, both started here and resumed, checks the
 * shared isPaused and isCanceled flags on each 100 ms tick and cancels itself once either is set.
 * Ticks store the milliseconds left in timeRemaining, and the continue button starts a new timer
 * from that value. The back and forward buttons set both flags before switching fragments, so the
 * running timer stops on its own.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M14;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user steps back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read by every timer tick, and either one being true makes that timer cancel
     * itself.
     */
    private boolean isPaused =false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The pause length in seconds, also used as the divisor that turns milliseconds left into
     * progress.
     */
    private int duration;
    /**
     * Last milliseconds-left value from a running tick; a pause leaves it frozen there for the
     * continue button to resume from.
     */
    private long timeRemaining = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data comes from static fields of Dia11: number 13 is the exercise before
        // this pause, and number 14 is the one it leads to.
        ejercicio0Name = Dia11.ejercicio13;
        ejercicioName = Dia11.ejercicio14;
        ejercicioDesc = Dia11.desc14;
        ejercicioGif = Dia11.gif14;
        ejercicioVideo = Dia11.video14;
        TextView tv = v.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView img = v.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Sets the height to 100 pixels on the icon's existing params object.
        params.height=100;
        // Local copies so the click listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v1 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        // Opening the details screen also pauses the countdown, and nothing here clears the flag,
        // so the rest stays stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView text = v.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is plain integer text;
        // the value is read as seconds.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink toward the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A one-element array so the listeners can change the start time even though captured
        // locals must be effectively final; for 30 seconds it starts at 30000 ms.
        final long[] duration1 = {duration * 1000};

        ImageView pausa = v.findViewById(R.id.pausa);
        // Pause only sets the flag, and the running timer cancels itself on its next tick, up to
        // 100 ms later, keeping the last timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        // Going back stops the countdown, speaks the previous exercise's name and shows M13.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        // Skipping forward ends the rest at once, speaks this exercise's name and shows M14.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining; any earlier timer has
        // already cancelled itself on a tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Get time remaining of the countdown
                duration1[0] = timeRemaining;
                // The resumed timer finishes by loading M14 with no whistle or spoken name, unlike
                // the first timer.
                new CountDownTimer(duration1[0], 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Milliseconds left divided by ten times the seconds gives a value
                            // falling from 100 to 0. For example, with 30 s the divisor is 300,
                            // and 15000 ms left gives 50.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished; // Save time remaining
                        }else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                       loadFragment(new M14());
                    }

                }.start();
            }
        });


        // Initialize countdown timer with the total duration
        new CountDownTimer(duration1[0], 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished; // Save time remaining
                }else {
                    cancel();
                }

            }

            // On a normal finish it plays the whistle if "pito" is on and speaks the name if "voz"
            // is on (both default to true), empties the bar and moves to M14.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }

        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the animation; isPaused stays set, so after returning the countdown waits
        // for continue.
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
        // Setting isPaused here makes the countdown cancel on its next tick whenever the fragment
        // leaves the foreground.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main without adding it to the back stack, so Back does not
     * return to this pause; it needs the fragment to still be attached to an activity.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}

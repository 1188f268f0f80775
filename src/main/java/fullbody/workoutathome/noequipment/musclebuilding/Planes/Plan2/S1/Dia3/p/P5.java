/*
 * Counts down a rest before the entry stored in Dia03ActTime's 05 fields, showing its name and GIF
 * and marking step ejer5. The length comes from Dia03ActTime.timePause and is drawn as whole
 * seconds plus a percentage bar. A timer that finishes may whistle and announce the name, and then
 * it replaces this fragment with a new M5. Pause, info, onPause and both arrows communicate with
 * the timers only through isPaused and isCanceled, while timeRemaining carries the count between a
 * stopped timer and the one the continue button creates.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Timers never get stopped from outside. Each tick sees either flag set and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that ran with both flags clear, so it holds the last displayed
     * remainder. Its initial value is 0.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous entry's name (04) is kept only for the back announcement. Entry 05 supplies
        // the title, GIF, description and video, all copied when the view is created.
        ejercicio0Name=Dia03ActTime.ejercicio04;
        ejercicioName=Dia03ActTime.ejercicio05;
        ejercicioDesc=Dia03ActTime.desc05;
        ejercicioGif=Dia03ActTime.gif05;
        ejercicioVideo=Dia03ActTime.video05;

        TextView textNombre = view.findViewById(R.id.titulo);
        textNombre.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights step marker ejer5 in red at a height of 100 pixels, marking this pause's
        // place in the sequence.
        ImageView ejerciciosProgress=view.findViewById(R.id.ejer5);
        ejerciciosProgress.setImageResource(R.drawable.ic_ejercicios);
        ejerciciosProgress.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerciciosProgress.getLayoutParams();
        params.height = 100;

        // Captured by the info listener as final locals, fixed at their values when the view was
        // created.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        // Opening details raises isPaused, so the countdown ends itself on its next tick and stays
        // stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textVieww = view.findViewById(R.id.textPausa);
        textVieww.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as an integer number of seconds, and a non-numeric value makes
        // parseInt throw, so no view is returned.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Set the rotation angle to 180 degrees (upside down)
        textView = view.findViewById(R.id.timer);

        //initialize ttsManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        final long durationMillis = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The GIF halts at once, but the timer only stops on its next tick, after reading the
        // flag.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ds = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ds);
                }
            }
        });

        //regresar
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first keeps the old timer from writing to views once the new
                // M4 has replaced this fragment.
                isPaused = true;
                isCanceled = true;
                // "voz" counts as on by default. The announcement names entry 04, the one being
                // returned to.
                if(sharedPref.getBoolean("voz", true)){
                    String ds = ejercicio0Name;
                    ttsManager.initQueue(ds);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        //adelantar
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause, announcing this screen's entry name and loading M5
                // straight away.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ds = ejercicioName;
                    ttsManager.initQueue(ds);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        //start
        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)){
                    String ds = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ds);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remainder to percent of the full pause. With duration
                            // 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    // This resumed finish goes straight to M5, with no whistle or announcement.
                    public void onFinish() {
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Create the countdown timer
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The label drops fractions, so 4950 ms displays as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }

            }
            public void onFinish() {
                // The whistle ("pito") and the voice are controlled separately, and both default
                // to on.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String ds = ejercicioName;
                    ttsManager.initQueue(ds);
                }
                // Resets the bar to empty before switching.
                progressBar.setProgress(0);
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A paused countdown resumes solely through the continue
        // button.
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
        // Any departure from the screen sets the pause flag, so the countdown does not keep
        // advancing in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so the fragment has to be attached. The replace
        // drops this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

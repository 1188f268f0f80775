/*
 * Runs the rest countdown shown before the third exercise of the day, with the same flow as the
 * other pause screens in this package. It reads exercise 03's name, description, GIF and video,
 * and exercise 02's name, from Dia05ActTime. A 100 ms countdown sized by timePause updates a
 * seconds label and a progress bar. When it ends, it can whistle and announce the exercise, each
 * gated by a preference, and then opens M3. The left and right arrows go to M2 or M3 at once.
 * Flags shared between the listeners and the timers let pausing stop the countdown and let the
 * continue button restart it from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest; multiplied by 1000 for the timer length and by 10 as the progress divisor.
     */
    private int duration;
    /**
     * Exercise 02's name, spoken when going back with the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; once set, the active timer calls cancel() rather than updating the
     * views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, together with isPaused, right before they replace this
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated only while running; it is the starting length for a resumed timer and is 0 before
     * the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only for the left arrow's voice prompt; the visible
        // text all comes from exercise 03.
        ejercicio0Name = Dia05ActTime.ejercicio02;
        ejercicioName = Dia05ActTime.ejercicio03;
        ejercicioDesc = Dia05ActTime.desc03;
        ejercicioGif = Dia05ActTime.gif03;
        ejercicioVideo = Dia05ActTime.video03;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3 = (ImageView) root.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer3 indicator dark red; SRC_IN keeps the icon's shape and replaces only its
        // colour.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Captured once here, so later changes to the fields do not reach the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing here keeps the remaining time intact; returning from the detail screen
                // leaves the timer stopped until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsing fails with NumberFormatException on a non-numeric timePause.
        duration= Integer.parseInt(Dia05ActTime.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        //Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long timeMilli = (duration * 1000);

        //Menu Acciones
        ImageView pausaR = (ImageView) root.findViewById(R.id.pausa);
        pausaR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The active timer notices this on its next tick and stops there.
                isPaused = true;

                // The "voz" preference defaults to true, so prompts play unless the user turned
                // them off.
                if (sharedPref.getBoolean("voz", true)){
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                // Navigates back to M2, announcing exercise 02 first when voice is enabled.
                loadFragment(new M2());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // Skips the remaining rest and opens M3, announcing exercise 03.
                loadFragment(new M3());
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer continues from the last tick recorded before the pause, for
                // example 8300 ms left.
                long timeMilli = timeRemaining;

                new CountDownTimer(timeMilli, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 20000 / 200 = 100 at the start and 8300 / 200 = 41
                            // after 11.7 s; integer division truncates toward 0.
                            int progress = (int) ( millisUntilFinished/ (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer's finish goes straight to M3, with no whistle and no
                        // announcement.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // This first countdown starts immediately; the pause and continue buttons only stop it or
        // replace it.
        new CountDownTimer(timeMilli, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Integer division shows whole seconds remaining: 8300 ms becomes 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ( millisUntilFinished/ (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The "pito" flag controls the whistle and defaults to true.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // Forces the bar empty, because the final tick may leave it just above 0.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts here; the countdown resumes solely through continue.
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
        // Backgrounding the fragment pauses the countdown, and continue later resumes it from
        // timeRemaining.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main without adding it to the back stack; commit schedules
     * the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

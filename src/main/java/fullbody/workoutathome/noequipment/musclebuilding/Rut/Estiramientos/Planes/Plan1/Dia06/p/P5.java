/*
 * Counts down the rest before the exercise in Dia06's 05 fields, taking its title, description,
 * GIF and video from Dia06 and the rest seconds from Dia06.timePause. A 100 ms CountDownTimer
 * updates the seconds text and progress bar. At the end it optionally whistles ("pito") and speaks
 * the exercise name ("voz"), then replaces itself with M5. Pause, info and onPause raise isPaused,
 * so the live timer cancels on its next tick and keeps the remaining milliseconds in
 * timeRemaining. Continue starts a new timer from that value. Left and right stop the countdown
 * and open M4 or M5 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Each tick cancels its own timer once this is true, so a pause lands within 100 ms, not at
     * once.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the navigation buttons and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; continue restarts from here. It
     * is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Rest seconds, also used as the progress divisor, so a value of 0 cannot work.
     */
    private int duration;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 04 name is spoken only by the left button on its way to M4. The 05 fields belong to
        // the exercise reached by right, continue and the timer's end.
        ejercicio0Name = Dia06.ejercicio04;
        ejercicioName = Dia06.ejercicio05;
        ejercicioDesc = Dia06.desc05;
        ejercicioGif = Dia06.gif05;
        ejercicioVideo = Dia06.video05;

        TextView eName = view.findViewById(R.id.titulo);
        eName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer5 indicator with the exercise icon and an SRC_IN tint that keeps its
        // shape but changes its color. Its height becomes 100 pixels, because LayoutParams heights
        // are raw pixels.
        ImageView ejNum = view.findViewById(R.id.ejer5);
        ejNum.setImageResource(R.drawable.ic_ejercicios);
        ejNum.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejNum.getLayoutParams().height = 100;

        // Values captured once here for the info click, so later changes to the fields do not
        // reach the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Opened with the timer and GIF paused. Coming back restarts the GIF through
                // onStart, but the countdown waits for continue.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia06.timePause;
        // Throws NumberFormatException unless Dia06.timePause is a decimal integer string.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar fill from the opposite end while it counts down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds of rest; for example, a value of 15 gives 15000.
        long durationMilis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // With no saved "voz" value, voice prompts are on.
                boolean opvoz = sharedPref.getBoolean("voz", true);
                if (opvoz) {
                    String resume = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resume);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make the live timer cancel itself, so it cannot finish afterwards and
                // load M5 over the screen just opened.
                isPaused = true;
                isCanceled = true;

                boolean opvoz = sharedPref.getBoolean("voz", true);
                if (opvoz) {
                    String resume = ejercicio0Name;
                    ttsManager.initQueue(resume);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean opvoz = sharedPref.getBoolean("voz", true);
                if (opvoz) {
                    String resume = ejercicioName;
                    ttsManager.initQueue(resume);
                }
                loadFragment(new M5());
            }
        });

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                boolean opvoz = sharedPref.getBoolean("voz", true);
                if (opvoz) {
                    String resume = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resume);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the last recorded remaining time with the same tick logic. Its
                // finish loads M5 directly, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 0–100. For duration 20 with 5000 ms left,
                            // that is 5000 / 200 = 25, and the text shows 5000 / 1000 = 5 whole
                            // seconds.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }

                }.start();
            }
        });

        // Initial countdown, running from the moment the view is built.
        new CountDownTimer(durationMilis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            public void onFinish() {
                // With no saved "pito" value, the whistle plays.
                boolean opsonido = sharedPref.getBoolean("pito", true);
                if (opsonido) {
                    SoundPool.playWhistle(getContext());
                }

                boolean opvoz = sharedPref.getBoolean("voz", true);
                if (opvoz) {
                    String ejercicioname = ejercicioName;
                    ttsManager.initQueue(ejercicioname);
                }

                // Set to zero here because the final tick may leave the bar slightly filled.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation resumes on becoming visible; a paused countdown stays paused.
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
        // Pausing the fragment also halts the countdown, which resumes only through continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in R.id.content_main. getActivity() is used, so the fragment must
        // still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}

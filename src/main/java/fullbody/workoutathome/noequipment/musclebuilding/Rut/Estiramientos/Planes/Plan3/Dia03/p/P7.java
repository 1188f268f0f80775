/*
 * Shows the rest period before the exercise stored in Dia03 as ejercicio07, with its title and
 * GIF, counting down Dia03.timePause seconds before replacing itself with M7. The countdown
 * updates a seconds label and a progress bar, and saves the milliseconds left in timeRemaining on
 * each tick. The pause, info, back and skip controls stop it by raising isPaused or isCanceled,
 * which the timer reads on every tick. The continue control starts a fresh timer from the saved
 * remainder. Voice prompts depend on the "voz" preference and the closing whistle on "pito", both
 * on unless turned off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M7;

public class P7 extends Fragment {


    /**
     * Name of the exercise before this rest (Dia03.ejercicio06), announced when the left button
     * goes back to M6.
     */
    String ejercicio0Name;
    /**
     * Data of the upcoming exercise; the info panel forwards title, description, GIF and video to
     * DetailActCls.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds; it gives both the timer length and the divisor for the progress
     * value.
     */
    private int duration;

    private SharedPreferences sharedPref;

    /**
     * Raised by pause, info, navigation and onPause; each timer checks it on every tick and
     * cancels itself while it is set. Only continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised by the back and skip buttons so the countdown halts on its next tick once the screen
     * has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each tick; continue starts its timer with this length. It is
     * 0 until the first tick.
     */
    private long timeRemaining=0L;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 06 is kept only for the back announcement; exercise 07 feeds the title, GIF and
        // detail screen.
        ejercicio0Name = Dia03.ejercicio06;
        ejercicioName = Dia03.ejercicio07;
        ejercicioDesc = Dia03.desc07;
        ejercicioGif = Dia03.gif07;
        ejercicioVideo = Dia03.video07;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights R.id.ejer7 with the exercise icon tinted color_rojo_dark using SRC_IN, and
        // gives it a 100 px height that applies at its first layout.
        ImageView imageView = root.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;
        // Copies of the exercise data for the info listener below to use.
        String titulo1 = ejercicioName;
        String desc1 = ejercicioDesc;
        String gif1 = ejercicioGif;
        String video1 = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Viewing details pauses the rest; after coming back, the countdown waits for continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Prepare the countdown
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it shrinks toward the other end as time runs
        // out.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: a timePause of 45 becomes 45000.
        long millis = duration * 1000;
        ImageView pausa = root.findViewById(R.id.pausa);
        // Pausing just raises isPaused; the running timer notices on its next tick and cancels
        // itself, so timeRemaining keeps the point where it stopped.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        // Returns to M6 and announces its name; both flags go up before the swap so the countdown
        // here stops.
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        // Ends the rest early and goes straight to M7, announcing the upcoming exercise.
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        // Continue lowers both flags and starts a new timer over timeRemaining. When that timer
        // ends, it only loads M7; it gives no whistle and no spoken name.
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick (long millisUntilFinished){
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Truncated to whole seconds: 7999 ms displays 7.
                        textView.setText("" + millisUntilFinished / 1000);
                        // Percent of the rest left: with duration 20 and 5000 ms remaining, 5000 /
                        // (20 * 10) = 25.
                        long percent = millisUntilFinished / (duration * 10);

                        progressBar.setProgress((int) percent);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish () {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Initial countdown over the full rest, ticking every 100 ms from the moment the view is
        // created.
        new CountDownTimer(millis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The timer stops itself here, because no other code keeps a handle to cancel it.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText("" + millisUntilFinished / 1000);
                long percent = millisUntilFinished / (duration * 10);
                progressBar.setProgress((int) percent);
                timeRemaining = millisUntilFinished;
            }

            // Regular end of the rest: optional whistle and spoken exercise name, bar set to
            // empty, then M7 replaces this fragment.
            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return root;
    }

    /**
     * The GIF animates again whenever the fragment starts, while the countdown remains paused.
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
     * Going to the background pauses the countdown; the user resumes it with continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the contents of R.id.content_main with the given fragment; commit runs the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

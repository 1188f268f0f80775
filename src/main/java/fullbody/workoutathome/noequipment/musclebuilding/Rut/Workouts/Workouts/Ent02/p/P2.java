/*
 * Rest screen shown before exercise 2 of the Ent02 routine. It copies exercise 2's name,
 * description, GIF and video from static fields of Ent02Activity and counts down the configured
 * pause. When the count ends, M2 replaces it in content_main. A CountDownTimer ticking every 100
 * ms drives the seconds label and the progress bar. The isPaused and isCanceled flags are written
 * by the buttons and onPause and read on each tick, which is how every control stops the
 * countdown. timeRemaining holds the last remaining time, so continue can build a fresh timer that
 * resumes from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M2;

public class P2 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Any running timer cancels itself on the first tick after this becomes true.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, stopping a timer that would otherwise keep updating a
     * replaced screen.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick and never reset, so continue resumes where the last timer
     * stopped. For example, 8400 ms left resumes at 8400 ms.
     */
    private long timeRemaining = 0;
    private TextView textView;
    /**
     * Pause length in seconds, used both for the starting time and for the progress scale.
     */
    private int duration;
    /**
     * ejercicio0Name is exercise 1, announced when going back; the rest describe exercise 2.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent02Activity.ejercicio01;
        ejercicioName = Ent02Activity.ejercicio02;
        ejercicioDesc = Ent02Activity.desc02;
        ejercicioGif = Ent02Activity.gif02;
        ejercicioVideo = Ent02Activity.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights exercise 2's marker (ejer2) with the red-tinted exercise icon and a 100-pixel
        // layout height.
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the detail screen stops the GIF and the countdown. Coming back restarts
                // only the GIF, through onStart.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textView2 = view.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws when timePause is null or not a whole number.
        duration = Integer.parseInt(Ent02Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so its fill comes from the far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, so a 30-second pause gives 30000.
        long millis = duration * 1000;
        long temporizador = millis;
        ImageView image = view.findViewById(R.id.pausa);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The pause prompt is spoken only when "voz" is on, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String queue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(queue);
                }
            }
        });
        ImageView image2 = view.findViewById(R.id.left);
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags halts the current timer before this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String queue = ejercicio0Name;
                    ttsManager.initQueue(queue);
                }
                // The back arrow opens M1 and speaks exercise 1's name.
                M1 fragment = new M1();
                loadFragment(fragment);
            }
        });
        ImageView image3 = view.findViewById(R.id.right);
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String queue = ejercicioName;
                    ttsManager.initQueue(queue);
                }
                // The forward arrow opens M2 at once and speaks exercise 2's name.
                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });
        ImageView image4 = view.findViewById(R.id.continuar);
        image4.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Announces the resume, restarts the GIF and clears both flags so the new timer's
                // ticks take effect.
                if (sharedPref.getBoolean("voz", true)) {
                    String queue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(queue);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down only what is left, taken from timeRemaining, not the whole pause.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // Goes to M2 without the whistle, spoken name or bar reset that the initial
                    // timer's finish performs.
                    public void onFinish() {
                        M2 fragment = new M2();
                        loadFragment(fragment);
                    }
                };
                timer.start();
            }
        });


        new CountDownTimer(temporizador, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // mostramos segundos restantes en segundos dividiendo millis entre 1000
                    // Progress is millisUntilFinished / (duration * 10). With a duration of 30 and
                    // 9000 ms left, 9000 / 300 = 30, and the first tick gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // After cancelling, the label and bar stay at their last values.
                    cancel();
                }
            }

            public void onFinish() {
                // At the end, the whistle plays if "pito" is on and exercise 2's name is spoken if
                // "voz" is on. Then the bar is cleared and M2 replaces this screen.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String queue = ejercicioName;
                    ttsManager.initQueue(queue);
                }
                progressBar.setProgress(0);
                M2 fragment = new M2();
                loadFragment(fragment);
            }
        }.start(); ////CON ESTO EMPIEZA LA CUENTA

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment is shown again, so the GIF restarts after the detail screen
        // closes.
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
        // Pausing the fragment freezes the countdown too, and it stays frozen until continue is
        // tapped.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps content_main to the given fragment with no addToBackStack call, so the change is not
     * recorded on the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

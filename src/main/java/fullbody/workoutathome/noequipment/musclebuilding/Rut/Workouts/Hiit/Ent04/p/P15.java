/*
 * Runs the timed rest screen that comes before the exercise it reads from Hiit04Act's ejercicio15,
 * desc15, gif15 and video15 fields, then replaces itself with M15. onCreateView loads the
 * exercise's name and GIF, and starts a countdown of Hiit04Act.timePause seconds that updates a
 * text and a progress bar every 100 ms. The timer callbacks and the buttons share the isPaused,
 * isCanceled and timeRemaining fields. Pausing sets a flag that the running timer checks on its
 * next tick, and continuing starts a new timer from the saved remainder. The back and forward
 * buttons jump to M9 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.Hiit04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.w.M9;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds; it also scales the progress value so a full rest maps to 100.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Both flags are polled by every tick of whichever timer is running. They are set by pause,
     * info, navigation and onPause, and only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // The previous exercise's name is used only for the voice announcement when stepping back
        // to M9.
        ejercicio0Name = Hiit04Act.ejercicio09;
        ejercicioName = Hiit04Act.ejercicio15;
        ejercicioDesc = Hiit04Act.desc15;
        ejercicioGif = Hiit04Act.gif15;
        ejercicioVideo = Hiit04Act.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints this step's marker in the exercise strip red. The height is changed on the layout
        // params before the first layout pass, so no extra layout request is needed.
        ImageView hita = view.findViewById(R.id.ejer15);
        hita.setImageResource(R.drawable.ic_ejercicios);
        hita.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params1 = hita.getLayoutParams();
        params1.height = 100;

        // These locals fix the exercise details at view creation for the info click's Intent
        // extras.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown, and nothing resumes it on return; only
                // the continue button does.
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

        TextView textTilePausa = view.findViewById(R.id.textPausa);
        textTilePausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not plain integer text.
        duration = Integer.parseInt(Hiit04Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it flipped, so its fill drains from the opposite end
        // as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        final long durationMillis = duration*1000;

        ImageView boton1 = view.findViewById(R.id.pausa);
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The running timer is not stopped here directly; it cancels itself on its next
                // tick, so timeRemaining keeps the value from the last unpaused tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView boton2 = view.findViewById(R.id.left);
        boton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel on its next tick instead of
                // later reaching onFinish and loading M15 over M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView boton3 = view.findViewById(R.id.right);
        boton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest at once, announcing this exercise's name and moving to M15; the
                // flags stop the timer for the same reason as the back button.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView boton4 = view.findViewById(R.id.continuar);
        boton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue never restarts the original timer; it clears both flags and builds a
                // second timer from the saved remainder.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                long mtr = timeRemaining;
                // This resumed timer's finish goes straight to M15, without the whistle or the
                // name announcement that the first timer gives.
                new CountDownTimer(mtr, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division floors the seconds, so 19950 ms left shows as 19.
                            long totalSeconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(totalSeconds));

                            // millisUntilFinished / (duration * 10) is the percentage left. For
                            // example, with duration 20 and 15000 ms left, 15000 / 200 = 75; a
                            // fresh 20000 ms gives 100.
                            int time = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(time);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long totalSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(totalSeconds));

                    int time = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(time);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {

                // The "pito" whistle and "voz" voice settings both count as on when never stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is set to 0 explicitly because the last tick may have left it just above
                // zero.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows visibility. Restarting it here does not restart a paused
        // countdown.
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
        // Marking the screen paused makes the countdown halt whenever the fragment leaves the
        // foreground, including when the details activity opens; the user must press continue.
        isPaused = true;
    }
    /**
     * Replaces whatever occupies content_main in the host activity. It relies on getActivity(), so
     * the fragment must still be attached when a timer or button calls it. The commit is carried
     * out asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}

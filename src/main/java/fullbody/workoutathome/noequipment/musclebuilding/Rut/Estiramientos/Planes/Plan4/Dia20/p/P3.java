/*
 * Drives the rest screen before the fourth exercise of Dia20, with the same layout and flow as the
 * previous rest step. The current entry holds ejercicio03 and its description, GIF and video, and
 * the previous entry holds ejercicio02. A countdown of Dia20.timePause seconds updates a timer
 * label and a reversed progress bar every 100 ms and opens M3 when it ends. The pause, info and
 * lifecycle paths stop it through isPaused. The arrow buttons stop it through isCanceled and move
 * to M2 or M3. The continue button builds a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M3;

public class P3 extends Fragment {

    /**
     * Seconds of rest from Dia20.timePause. It divides the tick time into progress, so a zero
     * value makes onTick divide by zero.
     */
    private int duration;

    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Read on every tick of whichever timer is live. Once true, that timer cancels itself and
     * leaves the label and bar as they were.
     */
    private boolean isPaused = false;
    /**
     * Raised by both arrow buttons so a pending timer cannot call loadFragment after the screen
     * has already been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last tick's milliseconds left, and the only state the continue timer starts from; it is 0
     * before any tick.
     */
    private long timeRemaining = 0;

    public P3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the exercise before this one, spoken when the left arrow returns to M2.
        ejercicio0Name = Dia20.ejercicio02;
        ejercicioName = Dia20.ejercicio03;
        ejercicioDesc = Dia20.desc03;
        ejercicioGif = Dia20.gif03;
        ejercicioVideo = Dia20.video03;

        TextView street = (TextView) view.findViewById(R.id.titulo);
        street.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the third step icon in red, with its height set to 100 pixels through its
        // current layout params.
        ImageView siguiente = (ImageView) view.findViewById(R.id.ejer3);
        siguiente.setImageResource(R.drawable.ic_ejercicios);
        siguiente.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = siguiente.getLayoutParams();
        params.height = 100;

        LinearLayout ejer = (LinearLayout) view.findViewById(R.id.info);
        // Captured as finals for the info listener, which passes them as the titulo, desc, gif and
        // video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        ejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing here means returning from the detail screen leaves the timer stopped
                // until continue is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView text = (TextView) view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw before any timer starts.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the falling 100-to-0 progress empties the bar from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms.
        final long miliseconds = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts depend on "voz", which is treated as on when the preference was
                // never saved.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Marks the countdown cancelled so its next tick ends it before M2 takes the
                // container.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String voz2 = ejercicio0Name;
                    ttsManager.initQueue(voz2);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The right arrow announces the exercise about to start, then skips the rest of
                // the countdown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String voz2 = ejercicioName;
                    ttsManager.initQueue(voz2);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true) == true) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
                // Both flags are cleared here; otherwise the new timer would cancel itself on its
                // first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the pause point; for example, if the last tick saw 8300 ms, the new
                // timer runs for 8300 ms.
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps milliseconds left to percent: with duration 20, 20000 / 200 =
                            // 100 and 10000 / 200 = 50.
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept on every accepted tick so a second pause and continue can
                            // resume again from the right point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed path opens M3 directly, with no whistle or spoken name.
                        loadFragment(new M3());
                    }
                };
                countDownTimer.start();
            }
        });

        // Initial countdown, started with the view and checking the shared flags on each 100 ms
        // tick.
        CountDownTimer countDownTimer = new CountDownTimer(miliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when "pito" is on, and it defaults to on.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                // Resets the bar, because the last tick can land above 0 before the finish.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown stopped by onPause is not resumed here.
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
        // Flags the pause so a live timer ends on its next tick while the screen is not in front.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main and commits without adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}

/*
 * Drives the rest countdown that comes before the exercise held in Dia21's 05 fields. onCreateView
 * loads the title and GIF from static Dia21 fields, starts a CountDownTimer of Dia21.timePause
 * seconds and attaches handlers to the info, pause, continue, left and right controls. The timers
 * coordinate only through isPaused, isCanceled and timeRemaining: a tick finding a flag set
 * cancels itself, and continue resumes from the remaining milliseconds the last tick recorded.
 * Reaching zero or pressing right swaps in M5 in content_main, while left swaps in M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Raised by info, pause, left, right and onPause; because ticks poll it, a running timer stops
     * on its next 100 ms tick rather than being cancelled from outside.
     */
    private boolean isPaused = false;

    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the latest uncancelled tick; continue builds its timer from
     * this value, which is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Comes from Dia21.ejercicio04 and is spoken only when going left.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name =  Dia21.ejercicio04;

        ejercicioName = Dia21.ejercicio05;
        ejercicioDesc = Dia21.desc05;
        ejercicioGif = Dia21.gif05;
        ejercicioVideo = Dia21.video05;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView num = view.findViewById(R.id.ejer5);
        num.setImageResource(R.drawable.ic_ejercicios);
        num.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Setting the height on the params object before the first layout is enough for it to
        // apply; the value is in pixels.
        ViewGroup.LayoutParams params = num.getLayoutParams();
        params.height = 100;

        // Final locals for the anonymous listener to capture, passed to DetailActCls as the extras
        // titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Showing the details pauses the countdown; returning does not resume it, because
                // onStart only restarts the animation.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        final TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds; a Dia21.timePause that is not a plain integer makes parseInt
        // throw NumberFormatException.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total in milliseconds: a timePause of "30" gives 30000.
        final long timeMilli = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // With no stored value "voz" counts as true, so spoken cues are on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String Text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Text);
                }
            }
        });

        ImageView nextButton1 = view.findViewById(R.id.left);
        nextButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the timer that is still counting cancel itself on its
                // next tick after the fragment swap.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String Text = ejercicio0Name;
                    ttsManager.initQueue(Text);
                }
                Fragment newFragment = new M4();
                loadFragment(newFragment);
            }
        });

        ImageView stopButton = view.findViewById(R.id.right);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String Text = ejercicioName;
                    ttsManager.initQueue(Text);
                }
                Fragment newFragment = new M5();
                loadFragment(newFragment);
            }
        });

        ImageView startButton = view.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String Text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Picks up from the stored remaining time, not from the full rest length.
                long timeMilli = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeMilli, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated, so 4500 ms displays "4".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest left out of ProgressBar's default maximum of 100:
                            // with duration 30, 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends silently, with no whistle or spoken name.
                        Fragment newFragment = new M5();
                        loadFragment(newFragment);
                    }
                };
                countDownTimer.start();
            }
        });


        // The first countdown begins immediately when the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(timeMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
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
                // The whistle is on unless "pito" was stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String Text = ejercicioName;
                    ttsManager.initQueue(Text);
                }

                // The final tick, 100 ms or less before the end, leaves a small value that this
                // resets.
                progressBar.setProgress(0);
                Fragment newFragment = new M5();
                loadFragment(newFragment);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown needs the continue button after a pause.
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
        // Flags the running timer so its next tick cancels it when the fragment leaves the
        // foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null while the fragment is detached, so this must run while it is
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The replacement is queued by commit() and carried out later on the main thread.
        transaction.commit();
    }
}

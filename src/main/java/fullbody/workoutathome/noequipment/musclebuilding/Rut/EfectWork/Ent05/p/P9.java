/*
 * Shows a rest countdown before exercise nine. It displays the upcoming exercise's name and gif,
 * counts down Ent05Act.timePause seconds on a text and a progress bar, then replaces itself in
 * content_main with M9. Buttons and timer callbacks share three fields: isPaused, isCanceled and
 * timeRemaining. Pausing, skipping or leaving sets a flag, and the running timer's next tick sees
 * it and cancels. Play then starts a fresh timer from the last recorded timeRemaining. Voice cues
 * go through TTSManager when the "voz" preference is on, and a whistle plays at the end when
 * "pito" is on; both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M9;

public class P9 extends Fragment {

    /**
     * Rest length in seconds, parsed from Ent05Act.timePause; used both for the total time and as
     * the divisor of the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Name of the previous exercise (ejercicio08); it is spoken when the user steps back to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    /**
     * isPaused is set by pause, info, the skip buttons and onPause. isCanceled is set only by the
     * skip buttons. Either flag makes the next onTick call cancel(). timeRemaining holds the last
     * ticked milliseconds, 0 until the first tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent05Act.ejercicio08;
        ejercicioName = Ent05Act.ejercicio09;
        ejercicioDesc = Ent05Act.desc09;
        ejercicioGif = Ent05Act.gif09;
        ejercicioVideo = Ent05Act.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Local copies are captured by the info listener, so the extras carry the values read
        // here.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ninth step in the progress row with a red-tinted icon. The height of 100 is in
        // pixels, since layout params use raw pixels.
        ImageView ejercicio = view.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        LinearLayout infoDetalle = view.findViewById(R.id.info);
        // Info stops the gif and pauses the countdown. Returning restarts only the gif in onStart;
        // the countdown stays stopped until play is pressed.
        infoDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                isPaused = true;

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
        // Throws NumberFormatException if timePause is not a decimal integer string. For example,
        // "10" gives 10 seconds and maxTime 10000 ms.
        duration = Integer.parseInt(Ent05Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part is drawn from the opposite end and shrinks
        // toward it as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long maxTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause sets only isPaused, so play can resume from timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textTTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textTTS);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Setting both flags stops the running timer before M8 replaces this fragment. The
        // previous exercise's name is spoken as the cue.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textTTS = ejercicio0Name;
                    ttsManager.initQueue(textTTS);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skipping forward announces and loads M9 at once, without waiting for the rest to end.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textTTS = ejercicioName;
                    ttsManager.initQueue(textTTS);
                }
                loadFragment(new M9());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        // Each press builds a new timer from timeRemaining with a 100 ms tick. Its onFinish loads
        // M9 but plays no whistle or voice cue, unlike the first timer.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textTTS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textTTS);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeToResume = timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is a percentage. With duration 10, 5000 ms left
                            // gives 5000 / 100 = 50, and the text shows 5000 / 1000 = 5.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                };
                timer.start();
            }
        });

        // First countdown, started as soon as the view is built, ticking every 100 ms over the
        // full rest.
        CountDownTimer timer = new CountDownTimer(maxTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Flags are only checked here, so a pause takes effect within one 100 ms tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textTTS = ejercicioName;
                    ttsManager.initQueue(textTTS);
                }
                // The last tick can leave the bar above 0, so it is cleared explicitly before M9
                // replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        timer.start();

        return view;
    }

    /**
     * Restarts only the gif animation. If onPause had set isPaused, the countdown stays stopped.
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
     * Leaving the screen pauses the countdown, so the user must press play to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps fragments in the host activity's content_main container without a back stack entry.
     * getActivity() must be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

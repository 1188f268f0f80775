package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.exercise.M9;

public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, parsed from Dia10.timePause; it sets the starting time and is
     * the base of the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name (ejercicio08), spoken when the user steps
     * back with the left arrow.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * No code stops a timer from outside; each tick reads these flags and cancels its own timer
     * when either is true. isCanceled is set only by the arrow buttons, just before the fragment
     * is swapped.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the resume button builds its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio08;
        ejercicioName = Dia10.ejercicio09;
        ejercicioDesc = Dia10.desc09;
        ejercicioGif = Dia10.gif09;
        ejercicioVideo = Dia10.video09;

        TextView titu = (TextView) view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the view with id ejer9 with a red-tinted icon and a height of 100 pixels.
        ImageView img = view.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;
        // Final local copies so the anonymous click listener below can capture them.
        final String titu2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen stops the gif and sets isPaused, so the countdown halts while
        // DetailActCls is in front; the data is passed under the keys titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", titu2);
                mIntent.putExtra("desc", desc);
                mIntent.putExtra("gif", gif);
                mIntent.putExtra("video", video);
                startActivity(mIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar empties from the opposite end as its value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000.
        long timeMilisecond = duration * 1000;

        ImageView txtExplicacion = view.findViewById(R.id.pausa);
        // Pausing only raises the flag; the running timer cancels itself on its next tick, within
        // about 100 ms, leaving timeRemaining at the last value shown. The pause phrase is spoken
        // when "voz" is on (default true).
        txtExplicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised before the swap so the running timer cancels itself on its next tick
                // rather than writing to this fragment's views.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer counts from timeRemaining, so pausing with 12400 ms left resumes
                // showing 12 seconds. Its onFinish loads M9 directly, without the whistle or
                // speech that the first timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 gives the percent of the rest still left:
                            // with 30 seconds, 15000 ms left gives 15000 / 300 = 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M9());
                    }
                };
                countDownTimer.start();
            }
        });

        /// empieza el codigo
        CountDownTimer countDownTimer = new CountDownTimer(timeMilisecond, 100) {
            // Each tick refreshes the label with whole seconds, so 9950 ms shows 9.
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // The whistle depends on "pito" and speaking the next exercise's name depends on
                // "voz"; both default to true when unset.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Cleared explicitly because the last tick can leave a small value above zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };

        // Counting starts as soon as the view is built, not in onStart.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif animation restarts here; the countdown stays paused until the resume button
        // is pressed.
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
        // Leaving the foreground pauses the countdown through the flag, and returning does not
        // restart it.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main of the host activity; getActivity() must return the
     * attached activity, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}

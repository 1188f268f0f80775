/*
 * Runs the rest countdown that comes before the fifth cool-down exercise, taking its texts and
 * pause length from static fields of CoolEnt07. onCreateView sets up the view, the TTS manager and
 * the buttons, then starts the countdown. When the countdown ends it whistles, speaks the exercise
 * name and swaps in M5. Pause, info and navigation raise shared flags that the timer checks on
 * each tick. Continue clears the flags and starts a new timer from the saved timeRemaining. Left
 * returns to M4, and right skips ahead to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w.M5;

public class P5 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name, used when going back; the rest describe
     * exercise five.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo,
            ejercicio0Name;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared by the listeners and both timers; a running timer cancels itself on the first tick
     * where either flag is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so after a pause it holds the time that was last displayed;
     * 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 04 is the exercise before this one; 05 is the one being prepared.
        ejercicio0Name = CoolEnt07.ejercicio04;
        ejercicioName = CoolEnt07.ejercicio05;
        ejercicioDesc = CoolEnt07.desc05;
        ejercicioGif = CoolEnt07.gif05;
        ejercicioVideo = CoolEnt07.video05;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the fifth step indicator in dark red and sets its height to 100 pixels.
        ImageView _ejer = (ImageView) rootView.findViewById(R.id.ejer5);
        _ejer.setImageResource(R.drawable.ic_ejercicios);
        _ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        _ejer.getLayoutParams().height = 100;

        // Captured copies for the info listener, fixed when the view is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Pauses the countdown before opening the detail screen, passing the texts under the keys
        // titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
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

        TextView paz = ((TextView) rootView.findViewById(R.id.textPausa));
        paz.setText(R.string.preparate);

        //Time Count
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest as text; a non-numeric value makes parseInt throw before the view is
        // returned.
        duration = Integer.parseInt(CoolEnt07.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example a pause of 30 gives 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        // Only raises the flag; the timer stops itself on its next tick, within about one 100 ms
        // interval.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String strPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(strPausa);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Both flags are set so the timer stops before M4, the previous exercise, replaces this
        // fragment.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String strEjercicio0 = ejercicio0Name;
                    ttsManager.initQueue(strEjercicio0);

                }
                M4 fragment0 = new M4();
                loadFragment(fragment0);
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Ends the rest early, speaks this exercise's name and loads M5.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String strEjercicio0 = ejercicioName;
                    ttsManager.initQueue(strEjercicio0);
                }
                M5 fragment0 = new M5();
                loadFragment(fragment0);
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        // A fresh timer is needed because the paused one has already cancelled itself; it starts
        // from the saved timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String strWeiter;
                if (sharedPref.getBoolean("voz", true)) {
                    strWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(strWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText("" + millisUntilFinished / 1000);
                            // Percentage of the pause left: with duration 30 the divisor is 300,
                            // so 9000 ms left gives 30.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Goes straight to M5 without the whistle or the spoken name that the first
                    // timer's finish gives.
                    public void onFinish() {
                        M5 fragment5 = new M5();
                        loadFragment(fragment5);
                    }
                }.start();
            }
        });

        // First countdown over the full pause, started right away in onCreateView.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText("" + millisUntilFinished / 1000);
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String strEjercicio1 = ejercicioName;
                    ttsManager.initQueue(strEjercicio1);
                }
                // Clears the bar before the fragment is replaced.
                progressBar.setProgress(0);
                M5 fragment5 = new M5();
                loadFragment(fragment5);
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a stopped countdown waits for continue.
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
        // Backgrounding the screen sets isPaused, so the countdown halts on its next tick.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity without adding to the back stack;
     * getActivity() means the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

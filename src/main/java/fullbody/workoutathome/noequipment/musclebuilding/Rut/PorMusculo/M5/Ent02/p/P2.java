/*
 * Shows the rest countdown before the second exercise of a routine read from M5_2Activity's static
 * fields, with its title, animated GIF and a link to its details. onCreateView fills the views and
 * starts a CountDownTimer that ticks every 100 ms, updating a seconds label and a 0–100 progress
 * bar and saving the milliseconds left in timeRemaining. The pause, info, back and next buttons,
 * and onPause, stop the countdown only by setting isPaused or isCanceled, which the running timer
 * checks on its next tick before cancelling itself. The continue button clears both flags and
 * starts a fresh timer from timeRemaining. When a countdown ends, or back or next is tapped,
 * loadFragment swaps the fragment shown in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M2;

public class P2 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Read by every timer's onTick: if either flag is true, that timer cancels itself on its next
     * tick. isCanceled is set only by the back and next buttons, which leave this fragment.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while the timer was not paused; the continue
     * button restarts the countdown from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 01 is used only for the back announcement; entry 02 supplies everything displayed
        // here.
        ejercicio0Name = M5_2Activity.ejercicio01;
        ejercicioName = M5_2Activity.ejercicio02;
        ejercicioDesc = M5_2Activity.desc02;
        ejercicioGif = M5_2Activity.gif02;
        ejercicioVideo = M5_2Activity.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF source into the view; the animation is started in onStart and
        // toggled by the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);

        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // LayoutParams height is in pixels, so the marker icon is set to 100 px tall.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Local copies captured by the info listener, holding the values read when the view was
        // created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the GIF and sets isPaused, so the countdown
                // stops on its next tick and stays stopped until continue is tapped.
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
        // timePause holds whole seconds as text; Integer.parseInt throws NumberFormatException if
        // it is not numeric. Example: "30" gives duration 30 and milisInFuture 30000.
        this.duration = Integer.parseInt(M5_2Activity.timePause);
        this.progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors its fill direction, so the falling progress value
        // drains it from the other end.
        progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);
        // The TTS manager is initialised here, before any listener calls initQueue on it.
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        long milisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // voz defaults to true, so announcements play unless the user has turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                // isCanceled is set before the swap so this fragment's running timer cancels
                // itself instead of ticking on.
                loadFragment(new M1());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Next speaks the upcoming exercise's name, the same text spoken when the
                    // countdown ends.
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved remaining time, not the full duration; this timer's
                // onFinish only swaps the fragment, without the whistle or spoken name of the
                // first timer.
                long milisInFutu = timeRemaining;
                new CountDownTimer(milisInFutu, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // si el temporizador se pausó, cancele el temporizador
                            cancel();
                        } else {
                            // Actualizar la barra de progreso y el texto
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns the remaining milliseconds into a
                            // percentage of the full rest: with duration 30 the divisor is 300, so
                            // 15000 ms left shows 15 seconds and progress 50, and the start gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Iniciando el Timer
        CountDownTimer timer = new CountDownTimer(milisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // si el temporizador se pausó, cancele el temporizador
                    cancel();
                } else {
                    // Actualizar la barra de progreso y el texto
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as in the resumed timer, e.g. 30000 ms left of a 30 s rest
                    // gives 30000/300 = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // pito and voz both default to true; the whistle and the next exercise's name mark
                // the end of the rest before the bar is emptied and the fragment swapped.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, even though the countdown stays
        // paused until continue is tapped.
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
        // Leaving the screen, for example to DetailActCls, pauses the countdown; nothing here
        // resumes it without the continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in the host activity's R.id.content_main; getActivity()
     * returns null once the fragment is detached, so this needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}

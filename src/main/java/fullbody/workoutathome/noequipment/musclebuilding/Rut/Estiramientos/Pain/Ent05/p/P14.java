/*
 * Shows a rest countdown before exercise 14 of the PainEnt05 routine. It takes the exercise's
 * title, description, GIF and video from static fields of PainEnt05, and the rest length in
 * seconds from PainEnt05.timePause. onCreateView starts a CountDownTimer that updates the number
 * and progress bar on each tick; when it ends it plays a whistle, speaks the exercise name and
 * swaps in M14. The timers and click handlers share isPaused, isCanceled and timeRemaining:
 * pausing sets a flag that makes the running timer cancel itself on its next tick, and the
 * continue button starts a new timer from the time left. The left and right buttons jump at once
 * to M13 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.PainEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w.M14;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Rest length in seconds, parsed from PainEnt05.timePause; it sets both the timer length and
     * the divisor of the progress calculation.
     */
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    //Pausar/reanudar
    private boolean isPaused = false;
    /**
     * Set when the user leaves for another exercise; a timer that sees it on a tick cancels
     * itself, and only the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button starts its new
     * timer from this value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, which is spoken when the left button
        // goes back to M13; the other four fields describe exercise 14.
        ejercicio0Name = PainEnt05.ejercicio13;
        ejercicioName = PainEnt05.ejercicio14;
        ejercicioDesc = PainEnt05.desc14;
        ejercicioGif = PainEnt05.gif14;
        ejercicioVideo = PainEnt05.video14;

        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imgEjer14 = view.findViewById(R.id.ejer14);
        imgEjer14.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer14 icon dark red and sets its layout height to 100 pixels.
        imgEjer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imgEjer14.getLayoutParams();
        layoutParams.height = 100;

        // Final copies for the info listener, taken when the view is created; the anonymous class
        // reads these rather than the fields.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both the GIF and the rest timer; the timer
                // stops at its next tick and only the continue button starts it again.
                gifImageView.stopAnimation();
                isPaused = true;  //PAUSAR TIMER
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
        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer
        // string, so onCreateView fails in that case.
        duration = Integer.parseInt(PainEnt05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is an int, so the product is computed in int and then widened to long; for
        // example, 30 seconds gives 30000 ms.
        long durationTimer = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer sees it on its next tick and cancels,
                // which keeps timeRemaining at the value from the last unpaused tick.
                isPaused = true;  //PAUSAR TIMER
                if(sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Cancelar timer
                isPaused = true;
                isCanceled = true;
                // Goes back to the previous exercise, M13, and announces its name from
                // ejercicio0Name when the "voz" preference is on.
                M13 ejercicioFragment = new M13();
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(ejercicioFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Cancelar timer
                isPaused = true;
                isCanceled = true;
                // Skips the remaining rest and starts exercise 14 at once, with the same spoken
                // name the timer's end gives but no whistle.
                M14 ejercicioFragment = new M14();
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(ejercicioFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPausa);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; an older timer that already
                // saw a paused tick has cancelled itself.
                isPaused = false;  // Establecer isPaused en falso para reanudar el temporizador

                //Iniciar timer
                // Reanudar el temporizador con el tiempo restante
                isCanceled = false;
                // Resumes from timeRemaining; for example, 12400 ms left at the pause gives a
                // 12400 ms timer whose first ticks show 12.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Progress is the remaining share in hundredths: with duration 30,
                            // 15000 ms left gives 15000 / (30 * 10) = 50, and 30000 ms gives 100.
                            // duration must be nonzero here, or the integer division throws
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed timer ends, it goes straight to M14, without the
                        // whistle, the spoken name or the progress reset of the first timer.
                        M14 ejercicioFragment = new M14();
                        loadFragment(ejercicioFragment);
                    }
                }.start();
            }
        });

        // The first timer runs the full rest period as soon as the view is created, without
        // waiting for any button.
        new CountDownTimer(durationTimer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Integer division truncates, so 15999 ms left shows 15.
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel() ends this timer for good; resuming always goes through a new timer
                    // started by the continue button.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //Sonido Final
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Texto a voz que indique el ejercicio
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                M14 ejercicioFragment = new M14();
                loadFragment(ejercicioFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF restarts whenever the fragment starts, but the timer does not; after onPause it
        // stays stopped until continue is tapped.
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

        // Leaving the screen pauses the countdown the same way the pause button does, so the next
        // tick cancels the timer.
        isPaused = true;  //PAUSAR TIMER
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's content_main container; getActivity() is
        // only non-null while the fragment is attached.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_main, fragment)
                .commit();
    }
}

/*
 * Shows a rest countdown before an exercise, with the title, description, GIF and video taken from
 * Ent07Act's ejercicio12, desc12, gif12 and video12 fields, and then moves on to M12. onCreateView
 * sets up the views, the buttons and a timer of Ent07Act.timePause seconds that updates a seconds
 * label and a progress bar. The buttons, onPause and the timers communicate through isPaused and
 * isCanceled, which are checked on every tick, and through timeRemaining, which each tick that is
 * not cancelled updates. Continue starts a new timer from timeRemaining. Back loads M11, next
 * loads M12, and the info panel opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M12;

public class P12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Both flags are checked on every tick. Setting either one makes the running timer call
     * cancel() at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time in milliseconds that a tick saved. The continue button starts a new
     * timer with this length.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is spoken by the back button. The rest describe the exercise that comes after
     * this countdown.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read from static fields of Ent07Act each time the view is created, not kept in
        // sync afterwards.
        ejercicio0Name = Ent07Act.ejercicio11;
        ejercicioName = Ent07Act.ejercicio12;
        ejercicioDesc = Ent07Act.desc12;
        ejercicioGif = Ent07Act.gif12;
        ejercicioVideo = Ent07Act.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string. The animation is started in onStart.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer12);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int sizeInDp100 = 100;
        // Layout params take pixels, so this sets a height of 100 pixels.
        ejerImage.getLayoutParams().height = sizeInDp100;

        // Captured by the info listener, so the extras hold the values from view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stopping the GIF and setting isPaused freezes the countdown while DetailActCls
                // is shown. Returning leaves it stopped until continue is pressed.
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

        // Integer.parseInt throws NumberFormatException for text that is not an integer. duration
        // counts seconds.
        duration = Integer.parseInt(Ent07Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn flipped as the progress shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives a 20000 ms countdown.
        long timerLength = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer stops at its next tick, and timeRemaining
                // keeps what it last saved. The pause phrase is spoken only when "voz" is on,
                // which is the default.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the countdown cancels before the fragment swap. The name
                // in ejercicio0Name is spoken, and then M11 is loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = ejercicio0Name;
                    ttsManager.initQueue(pausa);
                }

                loadFragment(new M11());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Ends the rest early: it stops the timer, speaks this exercise's name and loads
                // M12.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNombre = ejercicioName;
                    ttsManager.initQueue(ejercicioNombre);
                }

                loadFragment(new M12());
            }
        });
        ImageView p2 = view.findViewById(R.id.continuar);
        p2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }

                gifImageView.startAnimation();

                // The flags must be cleared first, or the new timer's first tick would see them
                // and cancel it.
                isPaused = false;
                isCanceled = false; // Resetear la bandera de cancelación al continuar

                // A new timer is needed because the previous one cancelled itself. For example,
                // pausing at 7300 ms makes this timer start at 7300, and the label shows 7.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division drops the fraction, so 4999 ms shows "4".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration×10 turns the remaining milliseconds into a
                            // percentage of the whole rest. For example, with duration 20, 20000
                            // ms gives 20000/200 = 100, and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed countdown ends, it only loads M12. It plays no whistle,
                        // speaks nothing and does not reset the bar.
                        loadFragment(new M12());
                    }
                };

                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built. It runs the full rest length
        // and updates every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(timerLength, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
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
                // The "pito" preference, on by default, controls the whistle. "voz" controls
                // whether the exercise name is spoken.
                boolean sndPito = sharedPref.getBoolean("pito", true);
                if (sndPito) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNombre = ejercicioName;
                    ttsManager.initQueue(ejercicioNombre);
                }

                // The bar is set to 0 before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };

        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation resumes on start. The countdown needs the continue button.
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
        // Setting isPaused makes a running countdown cancel itself on its next tick once the
        // fragment is no longer in the foreground.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main in place of this one. The transaction is not
     * added to the back stack and is committed asynchronously. getActivity() must be non-null, so
     * the fragment has to be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

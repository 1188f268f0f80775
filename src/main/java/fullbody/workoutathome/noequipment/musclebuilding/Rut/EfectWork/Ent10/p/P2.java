/*
 * Runs a timed rest screen before one exercise. It shows the exercise's title and gif, counts down
 * the seconds parsed from Ent10Act.timePause, and replaces itself with a new M2 fragment when the
 * count ends. The listeners and timers communicate only through isPaused, isCanceled and
 * timeRemaining: stopping sets a flag, and the running timer cancels itself on its next tick.
 * Continue builds a new timer from the saved remaining time. The left and right buttons go
 * straight to M1 or M2, and the whistle and speech each follow a preference that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M2;

/**
 * All views, listeners and the first timer are set up in onCreateView; the other overrides only
 * drive the gif and the pause flag.
 */
public class P2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, used both for the first timer's length and as the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; once true, the timer that sees it cancels itself instead of updating
     * the screen.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons, together with isPaused, so the old countdown ends
     * after a skip.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time written by an unpaused tick, read by Continue; it is 0 before the first
     * tick.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is announced only when going back to M1; the remaining fields fill this
        // screen and the detail extras.
        ejercicio0Name = Ent10Act.ejercicio01;
        ejercicioName = Ent10Act.ejercicio02;
        ejercicioDesc = Ent10Act.desc02;
        ejercicioGif = Ent10Act.gif02;
        ejercicioVideo = Ent10Act.video02;

        TextView textTitle= view.findViewById(R.id.titulo);
        textTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        String url =ejercicioGif;

        // Loads the gif from the ejercicioGif string; onStart starts and onStop stops its
        // animation.
        Glide.with(this)
                .load(url)
                .into(gifImageView);


        // Highlights the ejer2 icon with the tinted exercise drawable and sets its layout height
        // to 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies read by the info listener when building the DetailActCls intent.
        final String titu =ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Lógica a realizar cuando se hace clic en el LinearLayout
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; nothing resumes it except
                // Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPausa= view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a decimal integer
        // string.
        duration =  Integer.parseInt(Ent10Act.timePause);
        // Inicializar el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // 180 grados para invertir el sentido
        // Inicializar el TextView
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Speech is set up before any button or timer can call initQueue.
        ttsManager.init(getContext());
        // For example, a timePause of 15 gives a first timer of 15000 ms.
        final long durationMillis = (duration * 1000);
        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets the flag only; the running timer cancels itself on its next tick and
                // timeRemaining keeps its last value.
                isPaused = true;
                // The voz preference defaults to true when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Marks the running countdown as cancelled so its next tick stops it after this
                // screen is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                Fragment fragment = new M1();
                // Returns to M1 by replacing the fragment in content_main.
                loadFragment(fragment);
            }
        });
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                Fragment fragment = new M2();
                // Skips the remaining rest and opens M2 at once.
                loadFragment(fragment);
            }
        });
        ImageView buttonCont = view.findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                gifImageView.startAnimation();
                // The flags are cleared before the timer is built so that its first tick does not
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Restarts from the last saved value; before any tick this is 0.
                long remainingTimeMillis = timeRemaining;

                CountDownTimer countDownTimerPause = new CountDownTimer(remainingTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Keeps the first timer's scale, so with duration 15 and 9000 ms left
                            // the bar shows 9000 / 150 = 60.
                            int progressPause = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPause);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path opens M2 without the whistle, the spoken name or clearing the
                        // bar, unlike the first timer's finish.
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                };

                countDownTimerPause.start();

            }
        });
        // Initial countdown, started when the view is created and ticking every 100 ms.
        CountDownTimer countDownTimerPause = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 14900 ms left shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one hundredth of the total in ms, so the value falls from
                    // 100 to 0; with duration 15, 15000 ms gives 100 and 3000 ms gives 20.
                    int progressPause = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progressPause);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on pito and the spoken exercise name on voz, both on when
                // unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        };
        countDownTimerPause.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown paused by onPause stays stopped until Continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause(); // Siempre debes llamar a la superclase
        gifImageView.stopAnimation();
        // Setting the flag when the fragment loses the foreground keeps the timer from finishing
        // and switching fragments in the background.
        this.isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment; commit queues the transaction
     * instead of running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}

/*
 * Shows a countdown rest screen before the exercise stored in Dia06 slot 14. It inflates the pause
 * layout, shows that exercise's title and GIF, and counts down Dia06.timePause seconds on a text
 * view and a progress bar. The isPaused and isCanceled flags are shared by every button handler,
 * the lifecycle callbacks and both timers. A ticking timer that sees either flag set calls
 * cancel() on itself. Continue starts a new timer from timeRemaining. A finished timer, or a press
 * on left or right, has loadFragment swap M13 or M14 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M14;

public class P14 extends Fragment {
    /**
     * ejercicio0Name holds the exercise name from slot 13, which is spoken when going back. The
     * other four describe slot 14 and are copied from Dia06 each time the view is created.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Either flag makes a running countdown cancel at its next tick. Continue clears both flags
     * before it starts a new timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue resumes from this value. It
     * stays 0 until the first such tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06.ejercicio13;
        ejercicioName = Dia06.ejercicio14;
        ejercicioDesc = Dia06.desc14;
        ejercicioGif = Dia06.gif14;
        ejercicioVideo = Dia06.video14;

        //TITULO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF source here; onStart, onStop and onPause start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconEjer = view.findViewById(R.id.ejer14);
        iconEjer.setImageResource(R.drawable.ic_ejercicios);
        iconEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is written into the existing layout params in raw pixels, not dp.
        iconEjer.getLayoutParams().height = 100;

        // Final copies captured by the info listener below and passed to the detail screen as
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) { //Si damos click en "info", lanza nueva activity
                // Pausa el gif
                gifImageView.stopAnimation();
                // Opening details halts the countdown. Returning does not clear isPaused, so the
                // user has to press continue.
                isPaused = true;
                // Lanzar nueva activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //PREPARATE
        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
        //PREFERENCIAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String str = Dia06.timePause;
        // timePause is a whole number of seconds held as text. A non-numeric value throws
        // NumberFormatException here, before the view is returned.
        duration = Integer.parseInt(str);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated half a turn so it is drawn flipped while its progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //Text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of 20 gives 20000. The product is computed as
        // an int and then widened to long.
        long milisDuration = duration * 1000;
        //BTN PAUSA
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa el gif
                gifImageView.stopAnimation();
                isPaused = true;
                // The voice cue stays on while the "voz" preference has never been stored.
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });
        //BTN LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running countdown stops updating views and cancels on
                // its next tick once this fragment is replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                // Going back announces the slot 13 exercise and swaps in M13.
                Fragment pausa = new M13();
                loadFragment(pausa);}
        });
        //BTN RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Skipping announces the upcoming exercise and swaps in M14 at once, the same
                // target used when the rest runs out.
                Fragment pausa = new M14();
                loadFragment(pausa);}
        });
        //BTN CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);
                }
                // Reanuda el gif
                gifImageView.startAnimation();
                // The flags are cleared first; otherwise the new timer's first tick would see them
                // and cancel it.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick, not from the full duration, e.g. paused at
                // 12400 ms, the new timer runs for 12400 ms.
                long countDownTime  = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(countDownTime,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining  = millisUntilFinished ;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, the resumed one goes straight to M14 with no
                        // whistle, no voice cue and no progress reset.
                        Fragment pausa = new M14();
                        loadFragment(pausa);
                    }
                };
                countDownTimer.start();
            }
        });
        //CONTADOR
        CountDownTimer countDownTimer = new CountDownTimer(milisDuration,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is on a 0–100 scale because duration*10 is one hundredth of the
                    // total milliseconds, e.g. duration 20 with 15000 ms left gives 15000/200 = 75
                    // (integer division).
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every running tick so that pause followed by continue picks up from
                    // here.
                    timeRemaining  = millisUntilFinished ;
                } else {
                    // Reached after pause, info, left, right or onPause has set a flag. The
                    // fragment then waits for continue or navigation.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is stored as false.
                if(sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Empties the bar before switching, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                Fragment pausa = new M14();
                loadFragment(pausa);
            }
        };
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; if onPause set isPaused, the countdown stays stopped until
        // continue.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen also halts the countdown through the shared flag.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in content_main. The transaction is not added to the back stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}

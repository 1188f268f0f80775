/*
 * Shows a get-ready countdown before the exercise whose name, description, GIF and video come from
 * the 08 fields of Dia03ActTime, then replaces itself with M8 in content_main. onCreateView fills
 * the views, wires the buttons and starts a countdown of timePause seconds. Each tick redraws the
 * seconds label and the progress bar and saves the time left in timeRemaining. Stopping works
 * through the shared isPaused and isCanceled flags: a handler sets one, and the running timer
 * cancels itself on its next tick. Continue starts a fresh timer from timeRemaining, while the
 * left and right buttons jump straight to M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.fragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment{
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from timePause; it also scales the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read on every tick of both timers; if either is true, the timer cancels itself there, which
     * is the only place the countdowns are stopped.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue resumes from it, and it
     * stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioName;

    /**
     * Name held in the 07 field, spoken when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03ActTime.ejercicio07;
        ejercicioName = Dia03ActTime.ejercicio08;

        ejercicioDesc = Dia03ActTime.desc08;
        ejercicioGif = Dia03ActTime.gif08;
        ejercicioVideo = Dia03ActTime.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //icono
        ImageView iconoEjercicio = view.findViewById(R.id.ejer8);
        iconoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        iconoEjercicio.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iconoEjercicio.getLayoutParams();
        // Height in pixels, set before the view is first laid out, so it takes effect at that
        // first layout.
        params.height = 100;

        //info
        String elName = ejercicioName;
        String elDesc = ejercicioDesc;
        String elGif = ejercicioGif;
        String elVivi = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Stops the GIF and sets isPaused, so the countdown halts on its next tick while the
        // detail screen is open. Returning restarts the GIF in onStart but not the timer, which
        // waits for continue. The el* locals are copies taken here, so they hold the values the
        // fields had at this point.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", elName);
                detailIntent.putExtra("desc", elDesc);
                detailIntent.putExtra("gif", elGif);
                detailIntent.putExtra("video", elVivi);
                startActivity(detailIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned upside down, so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // One speech helper shared by every handler below through initQueue.
        ttsManager.init(getContext());

        // Seconds to milliseconds; a timePause of 10 gives a first timer of 10000 ms.
        long newDuration = duration*1000;

        //touch pause
        ImageView pausaEjercicio = view.findViewById(R.id.pausa);
        pausaEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the timer cancels on its next tick and keeps the
                // timeRemaining saved by the tick before.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //touch left
        ImageView leftEjercicio = view.findViewById(R.id.left);
        leftEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With this flag set, the running timer cancels itself and never reaches its
                // onFinish, which would load M8.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before going back to M7.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        //touch right
        ImageView rightEjercicio = view.findViewById(R.id.right);
        rightEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise that M8 shows.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        //touch continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved value, e.g. 6400 ms if pause came at about 6.4 s
                // left.
                long lessRemaining = timeRemaining;
                new CountDownTimer(lessRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Same check as the first timer, so the countdown can be paused and
                        // resumed repeatedly.
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends without the whistle or spoken name that the
                        // first timer gives.
                        loadFragment(new M8());
                    }

                }.start();
            }
        });

        new CountDownTimer(newDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Polled here because the button handlers hold no reference to this timer and
                // cannot cancel it directly.
                if (!isPaused && !isCanceled){
                    // Integer division rounds down: 9999 ms shows 9, and the last second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as hundredths of the whole: with duration 10, 10000 ms gives
                    // 10000/100 = 100 and 4500 ms gives 45.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Cleared because the last tick can leave a small value above zero.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if isPaused was set, the countdown stays stopped until continue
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
        // Leaving the foreground stops the countdown on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this screen.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}

/*
 * Runs one timed exercise screen of the Ent15 workout. It shows the seventh exercise's title and
 * animated image, taken from Ent15Activity's static fields, and counts down
 * Ent15Activity.timeSerie seconds with a text readout and a progress bar. When the count ends it
 * replaces itself with a P8 fragment. The pause, continue, info, left and right buttons all steer
 * the same countdown through the shared isPaused, isCanceled and timeRemaining fields. A running
 * timer cancels itself on its next tick once a flag is set, and continue starts a new timer from
 * the stored remainder. Voice prompts and the end whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P8;

public class M7 extends Fragment {

    /**
     * Filled from Ent15Activity in onCreateView. ejercicioNext is the name spoken when moving
     * forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set length in whole seconds. It is also the divisor that turns remaining milliseconds into
     * the progress value.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * Created late in onCreateView. The click handlers only use it after that method returns, so
     * it is set by then.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both navigation buttons and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving for another screen, so the old timer cancels on its
     * next tick instead of finishing.
     */
    private boolean isCanceled = false; // Indicador de cancelación
    /**
     * Only running ticks write this, so after a pause it holds the last shown value and becomes
     * the length of the timer that continue starts. It stays 0 until the first tick.
     */
    private long timeRemaining = 0; // Almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Read once when the view is created; later changes to the activity's fields do not reach
        // this screen.
        ejercicio = Ent15Activity.ejercicio07;
        desc = Ent15Activity.desc07;
        gif = Ent15Activity.gif07;
        video = Ent15Activity.video07;
        ejercicioNext = Ent15Activity.ejercicio08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Copied into locals that the info click listener captures.
        String titleDetail = ejercicio;
        String descDetail = desc;
        String gifDetail = gif;
        String videoDetail = video;

        // The height of 100 px is written into the existing layout params and takes effect on the
        // view's first layout pass.
        ImageView nextImg = view.findViewById(R.id.ejer7);
        nextImg.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params= nextImg.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Info stops the animation and pauses the countdown before opening DetailActCls with the
        // title, description, gif and video as extras. The user resumes the count with continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo" , titleDetail);
                i.putExtra("desc" , descDetail);
                i.putExtra("gif" , gifDetail);
                i.putExtra("video" , videoDetail);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a whole number; otherwise parseInt throws NumberFormatException
        // before any timer starts.
        duration = Integer.parseInt(Ent15Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a fresh timer for timeRemaining milliseconds with
        // a 100 ms tick argument, so the count picks up where it stopped.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer el indicador al reanudar el temporizador
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives a percentage of time left. With duration 30,
                            // duration*10 is 300, so 15000 ms left gives 50.
                            int progress = (int)  (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String continuarText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuarText);
                }
            }
        });

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        // Pause only sets the flag and stops the gif. The timer keeps timeRemaining and cancels on
        // its next tick.
        pausar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Left speaks pausa plus this exercise's name and loads P7. Both flags are set first so
        // this screen's timer stops rather than later finishing and loading P8.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa) ;
                    String prevText = ejercicio;
                    ttsManager.initQueue(pausaText+prevText);
                }

                P7 newFragment = new P7();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Right speaks pausa plus the next name and loads P8, the same target the finished
        // countdown reaches.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    String prevText = ejercicioNext;
                    ttsManager.initQueue(pausaText+prevText);
                }

                P8 newFragment = new P8();
                loadFragment(newFragment);
            }
        });

        // Looked up before the first timer starts, because every tick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn mirrored as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The timer below starts automatically with the view; for example, 30 s becomes 30000 ms.
        int durationInMilliSeconds = duration * 1000;

        new CountDownTimer(durationInMilliSeconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)  (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }
    /**
     * Restarts only the gif when the fragment becomes visible; the countdown waits for continue.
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
     * Setting isPaused here makes the timer cancel on its next tick while the screen is away, such
     * as when DetailActCls opens.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Empties the bar, whistles if "pito" is on, speaks pausa plus the next name if "voz" is on,
     * and then moves to P8.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.pausa);
            String prevText = ejercicioNext;
            ttsManager.initQueue(pausaText+prevText);
        }

        P8 newFragment = new P8();
        loadFragment(newFragment);

    }
    /**
     * Replaces the content of R.id.content_main through the host activity's support fragment
     * manager. It needs the fragment to be attached, because it calls getActivity().
     */
    public void loadFragment(Fragment newFragment) {
        FragmentTransaction transaction =

                getActivity().getSupportFragmentManager().beginTransaction(); transaction.replace(R.id.content_main, newFragment); transaction.commit();
    }
}

/*
 * Runs the timed screen for the sixth exercise of Dia12. onCreateView pulls the title,
 * description, gif and video from Dia12's 06 fields, displays them, and starts counting down
 * Dia12.timeSerie seconds. Click handlers and lifecycle callbacks stop the countdown only through
 * the shared isPaused and isCanceled flags, which each timer checks on every tick before
 * cancelling itself. The resume button starts another timer from timeRemaining. Finishing the
 * countdown or pressing right replaces this fragment with P7, and pressing left replaces it with
 * P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P7;

public class M6 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * The timer callbacks read these flags and the handlers write them. Either flag being true
     * makes the current timer cancel itself on its next tick, about 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by every tick that runs. It is still 0 if resume is pressed before any tick has
     * happened.
     */
    private long timeRemaining = 0;
    /**
     * Set from Dia12 in onCreateView. ejercicioNext is spoken whenever the screen moves forward to
     * P7.
     */
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 06 fields describe this exercise, and ejercicio07 is the title of the next one.
        ejercicio = Dia12.ejercicio06;
        desc = Dia12.desc06;
        gif = Dia12.gif06;
        video = Dia12.video06;
        ejercicioNext = Dia12.ejercicio07;

        TextView tituloEj = (TextView) view.findViewById(R.id.titulo);
        tituloEj.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif source. Playback is then driven by startAnimation and stopAnimation
        // calls elsewhere in this class.
        Glide.with(this).load(gif).into(gifImageView);



        // The info click handler sends these captured values as the titulo, desc, gif and video
        // extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Changes the height of the existing LayoutParams object to 100 pixels for this day's
        // marker icon.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Showing the details stops the gif and pauses the countdown. Nothing restarts the
        // countdown on return except the resume button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent); }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds per series. A non-integer timeSerie makes parseInt throw, and a value of 0
        // would make onTick divide by zero.
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The resume timer counts down the stored remainder. For example, 8000 ms left
                // with duration 20 restarts the bar at 8000 / 200 = 40.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished /1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Announcements play unless the voz preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)){
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });

        ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel itself on its next tick. It
                // therefore never reaches onFinish, which would load P7 after this switch.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String speak = getResources().getString(R.string.pausa);
                    // The spoken text is pausa followed by this fragment's own exercise title.
                    String nextEj = ejercicio;
                    ttsManager.initQueue(speak + nextEj);
                }
                loadFragment(new P6());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancels the countdown before switching, so onCountdownFinish cannot load P7 a
                // second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String speak = getResources().getString(R.string.pausa);
                    String nextEj = ejercicioNext;
                    ttsManager.initQueue(speak + nextEj);
                }
                loadFragment(new P7());
            }
        });

        // These three fields are assigned after the listeners are built but before the first timer
        // starts. Every tick and several handlers dereference them.
        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees changes the side it empties toward as the remaining
        // percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts to milliseconds; for example, 20 seconds gives 20000.
        int time = duration  * 1000;

        // Starts the first countdown with a 100 ms tick interval, using the same tick logic as the
        // resume timer.
        new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Integer division truncates the seconds, so 7999 ms displays 7.
                        textView.setText(String.valueOf(millisUntilFinished /1000));
                        // percentage of the series time still left
                        int progress = (int) (millisUntilFinished / (duration  * 10));
                        // With duration 20, 20000 ms gives 20000 / 200 = 100 and 5000 ms gives 25.
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation. The countdown stays paused if a flag was set.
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
        // Going to the background pauses the countdown, and returning needs a press on resume to
        // continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs at the end of a countdown. It empties the bar, whistles unless pito is stored as false,
     * and announces the next exercise if voz allows. It then shows P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String speak = getResources().getString(R.string.pausa);
            String nextEj = ejercicioNext;
            ttsManager.initQueue(speak + nextEj);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main of the host activity. This must run while
        // attached, because getActivity() is null after detaching. commit() queues the change
        // instead of performing it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }



}

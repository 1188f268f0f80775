/*
 * Runs the timed rest screen shown before exercise 11 of the Ent05 routine, reading its name,
 * description, GIF and video from static fields of Ent05Activity. onCreateView wires the buttons
 * and starts a countdown of timePause seconds that updates a number and a progress bar every 100
 * ms. Countdown timers never stop on their own; they cancel themselves on the next tick once
 * isPaused or isCanceled is true, and timeRemaining lets the continue button start a fresh timer
 * where the last one stopped. When a countdown ends, or the user presses next or back, the
 * fragment replaces itself in content_main with M11 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M11;

public class P11 extends Fragment{
    private TTSManager ttsManager = null;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Shared by every timer this fragment starts: on each tick a true value in either flag makes
     * that timer cancel itself, and only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; it stays 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;//tiempo restante
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the name of exercise 10, spoken when the back button returns to it;
        // the other four fields describe exercise 11.
        ejercicio0Name = Ent05Activity.ejercicio10;
        ejercicioName = Ent05Activity.ejercicio11;
        ejercicioDesc = Ent05Activity.desc11;
        ejercicioGif = Ent05Activity.gif11;
        ejercicioVideo = Ent05Activity.video11;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios = view.findViewById(R.id.ejer11);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with the tint color.
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicios.getLayoutParams();
        // The 100 is in pixels and is written into the view's existing params object.
        params.height = 100;

        // Final copies let the anonymous listener read the values as they were when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoIconLayout = view.findViewById(R.id.info);
        infoIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details also pauses the countdown; onStart restarts the GIF on
                // return, but the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        //preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //instancias
        duration = Integer.parseInt(Ent05Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees draws its fill from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int time = (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz",true)){
                    String texto1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto1);
                }
            }
        });
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });
        //reanurar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)){
                    String texto1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto1);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The continue button starts a new timer from timeRemaining with the same tick
                // logic; when it finishes it only swaps to M11, with no whistle or speech.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the full rest left: with duration 30 the
                            // divisor is 300, so 15000 ms gives 50; a duration of 0 would make
                            // this divide by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });
        //timer inicial
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 14999 ms shows as "14".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            // The whistle follows the "pito" preference and the spoken name follows "voz", both on
            // by default; the bar is zeroed before moving to M11.
            public void onFinish() {
                if (sharedPref.getBoolean("pito",true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz",true))
                    ttsManager.initQueue(ejercicioName);
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();


        return view;
    }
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A running timer stops at its next tick; it does not restart when the fragment resumes,
        // only when continue is pressed.
        isPaused = true; // Si hay un CountDownTimer en ejecución, también podemos pausarlo
    }

    /**
     * The fragment must still be attached, since getActivity() supplies the fragment manager;
     * commit() schedules the replacement rather than running it at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}

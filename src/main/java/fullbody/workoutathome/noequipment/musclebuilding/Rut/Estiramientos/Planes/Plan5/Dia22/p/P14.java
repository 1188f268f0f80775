/*
 * Runs the timed rest screen shown before the fourteenth exercise of this day, reading that
 * exercise's name, description, gif and video from static fields on Dia22. onCreateView fills the
 * layout, wires the buttons and starts a countdown of Dia22.timePause seconds. When that countdown
 * ends, the whistle and the spoken name play and M14 replaces this fragment. Pause, info and
 * onPause set isPaused, which each running timer checks on every tick to stop itself.
 * timeRemaining keeps the last ticked milliseconds, so the continue button can start a fresh timer
 * from that point, while previous and next swap in M13 or M14 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M14;

public class P14 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared by every listener and both timers; a timer that sees this true on a tick cancels
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, which leave the screen; cleared again by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used by the continue button as the length of
     * the resumed countdown.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The preceding exercise's name, spoken when the user steps back to it.
        ejercicio0Name = Dia22.ejercicio13;
        ejercicioName = Dia22.ejercicio14;
        ejercicioDesc = Dia22.desc14;
        ejercicioGif = Dia22.gif14;
        ejercicioVideo = Dia22.video14;

        TextView nombre = v.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer14 indicator with a dark red tint; the height is in pixels, since layout
        // params take raw px.
        ImageView ejercicioNumber = v.findViewById(R.id.ejer14);
        ejercicioNumber.setImageResource(R.drawable.ic_ejercicios);
        ejercicioNumber.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioNumber.getLayoutParams().height = 100;

        // Final copies fix the values handed to the detail screen as they stand when the view is
        // built.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening details pauses the countdown as well as the gif; only continue resumes
                // it.
                gifImageView.stopAnimation();
                isPaused=true;

                // The detail activity receives the exercise under the extras keys titulo, desc,
                // gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc",desc);
                i.putExtra("gif",gif);
                i.putExtra("video",video);

                startActivity(i);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read as whole seconds; parseInt throws NumberFormatException unless timePause holds an
        // integer string.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // A half turn makes the bar fill and drain from the opposite end.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        //Text-to-speech for spoken cues
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long temporizador = duration * 1000;


        ImageView pausa = v.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" setting defaults to true, so spoken cues play unless the user turned
                // them off.
                if (sharedPref.getBoolean("voz",true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView anterior = v.findViewById(R.id.left);

        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before the swap makes the running timer cancel on its next
                // tick instead of updating a screen that is gone.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Going back loads M13, the previous exercise's screen.
                loadFragment(new M13());
            }
        });

        ImageView siguiente = v.findViewById(R.id.right);

        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skipping the rest jumps straight to M14.
                loadFragment(new M14());
            }
        });


        ImageView continuar = v.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resuming builds a new timer from timeRemaining, because the old one cancelled
                // itself when paused.
                if (sharedPref.getBoolean("voz",true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled){
                            cancel();
                        }
                        else{

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as a share of the full pause: with duration 20, 20000 / 200
                            // = 100 at the start and 10000 / 200 = 50 halfway, so it runs from 100
                            // down to 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {

                        // A resumed countdown goes to M14 without the whistle or the spoken
                        // exercise name.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });


        // Initial countdown, ticking every 100 ms, started as soon as the view is built.
        new CountDownTimer(temporizador, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A pause takes effect at the next tick, so the timer can run on for up to 100 ms.
                if(isPaused || isCanceled){
                    cancel();
                }
                else{

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {

                // The "pito" setting, true by default, gates the whistle.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick can leave the bar above zero, so it is cleared here.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Returning to the foreground restarts only the gif; the countdown stays stopped until
        // continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing here stops the countdown whenever the screen leaves the foreground, for example
        // when the detail activity opens.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the hosting activity; the fragment must be
        // attached, since getActivity() returns null otherwise.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}

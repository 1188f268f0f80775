/*
 * Runs the rest countdown shown before the second exercise of this day, reading the exercise's
 * name, description, GIF and video from static fields of Dia02ActTime. onCreateView sets up the
 * views, wires the buttons and starts a countdown of timePause seconds that ticks every 100 ms.
 * The buttons and the lifecycle callbacks only flip the shared isPaused and isCanceled flags, and
 * the running timer cancels itself on its next tick once either is set. Play starts a fresh timer
 * from timeRemaining. When a timer finishes, or next or previous is pressed, loadFragment swaps in
 * M2 or M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the exercise before this rest and is spoken when going back; the other
     * four describe the upcoming exercise this screen previews.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * These two flags are read on every tick by whichever timer is running, so setting either one
     * stops that timer on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Holds the last remaining time seen by a running tick, so Play can resume from that point; it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are copied once when the view is created, so later changes to the static
        // fields are not seen here.
        ejercicio0Name = Dia02ActTime.ejercicio01;
        ejercicioName = Dia02ActTime.ejercicio02;
        ejercicioDesc = Dia02ActTime.desc02;
        ejercicioGif = Dia02ActTime.gif02;
        ejercicioVideo = Dia02ActTime.video02;

        TextView tt = root.findViewById(R.id.titulo);
        tt.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // Tints the second exercise marker red and sets its height to 100 raw pixels, so this
        // screen points at the second exercise.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        ejer2.getLayoutParams().height = 100;

        // The click listener below captures these locals and sends them to the detail screen.
        String titulo = ejercicioName;
        String Desc = ejercicioDesc;
        String Gif = ejercicioGif;
        String Video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown before leaving; onPause also sets this, so the timer stays
                // stopped on return until Play is pressed.
                isPaused = true;
                Intent go = new Intent(getContext(), DetailActCls.class);
                go.putExtra("titulo", titulo);
                go.putExtra("desc", Desc);
                go.putExtra("gif", Gif);
                go.putExtra("video", Video);
                startActivity(go);

            }
        });

        TextView textView2 = root.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string; it must also be
        // positive, because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees reverses its fill direction while the progress value counts
        // down.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Initializing text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total duration in milliseconds
        long totalDuration = duration * 1000;

        //item pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues are on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }

            }
        });

        //item izquierda
        ImageView prev = root.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes sure the timer cancels itself on
                // its next tick and does not update views after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerciciobtn = ejercicio0Name;
                    ttsManager.initQueue(ejerciciobtn);
                }
                // Goes back to the previous exercise's screen, M1.
                loadFragment(new M1());

            }
        });

        //item derecha
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerciciobtn = ejercicioName;
                    ttsManager.initQueue(ejerciciobtn);
                }
                loadFragment(new M2());

            }
        });

        //item play
        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the saved time rather than restarting the old one;
                // isPaused was cleared just above, so its ticks update the views.
                new CountDownTimer(timeRemaining, 100L) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the time left into a 0–100 value, e.g. duration 20 and 15000
                            // ms left gives 15000 / 200 = 75.
                            int pos = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pos);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // The pause and cancel paths rely on this self-cancel, since no
                            // handler keeps a reference to the timer.
                            this.cancel();
                        }

                    }

                    // A resumed countdown moves straight to M2 with no whistle or spoken name,
                    // unlike the first timer's finish.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built and runs duration * 1000 ms,
        // e.g. 20 s gives 20000 ms and about 200 ticks.
        new CountDownTimer(totalDuration, 100L) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int pos = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pos);
                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();
                }

            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicionom = ejercicioName;
                    ttsManager.initQueue(ejercicionom);
                }
                // Empties the bar before the next screen is loaded.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until Play is pressed.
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
        // Any timer still running cancels itself on its next tick, and timeRemaining keeps the
        // point it reached for Play.
        isPaused = true;
    }

    //load fragment
    public void loadFragment(Fragment fragment) {
            // Replaces whatever is in content_main of the host activity; the fragment must still
            // be attached, because getActivity() is used here.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, fragment);
            transaction.commit();
    }


}

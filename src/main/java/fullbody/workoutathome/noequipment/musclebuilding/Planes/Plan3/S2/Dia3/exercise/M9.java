/*
 * Runs the ninth timed exercise step of this workout day. Name, description, GIF and video come
 * from Dia03ActTime, and a countdown of Dia03ActTime.timeSerie seconds drives a text view and a
 * progress bar. When the count ends, or the right arrow is tapped, the fragment is replaced in
 * content_main by P10; the left arrow loads P9. Pausing works only by setting isPaused or
 * isCanceled, which the live timer checks on each tick before cancelling itself. Continue starts a
 * new timer from timeRemaining, and the "voz" and "pito" preferences, both true when missing, gate
 * speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M9 extends Fragment{

    private TTSManager ttsManager = null;
    private TextView textView;

    private ProgressBar progressBar;
    /**
     * Texts for the ninth exercise and the name of the tenth, filled in onCreateView from
     * Dia03ActTime.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Seconds per set from Dia03ActTime.timeSerie; a non-integer string makes Integer.parseInt
     * throw NumberFormatException.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Raised by pause, info, navigation and onPause; the active timer sees it on its next 100 ms
     * tick and cancels itself.
     */
    private boolean isPaused = false;
    private GifImageView gifImageView;
    /**
     * Raised only by the arrow buttons so the countdown of a replaced fragment stops; continue
     * lowers it.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds saved on each unpaused tick, used as the start value when continue is
     * pressed; it is 0 before any tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03ActTime.ejercicio09;
        desc = Dia03ActTime.desc09;
        gif = Dia03ActTime.gif09;
        video = Dia03ActTime.video09;
        ejercicioNext = Dia03ActTime.ejercicio10;

        //Para el Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Para el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF found at gif into the animated view, which the buttons and lifecycle
        // methods then start and stop.
        Glide.with(this).load(gif).into(gifImageView);

        //para abrir la informacion detallada
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        //Image
        ImageView myImageView = view.findViewById(R.id.ejer9);
        myImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = myImageView.getLayoutParams();
        // The image height becomes 100 pixels, written into the layout params before the view is
        // first laid out.
        layoutParams.height = 100;

        LinearLayout linlaHeaderProgress = (LinearLayout) view.findViewById(R.id.info);
        linlaHeaderProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing details pauses the countdown too; it only resumes through the continue
                // button.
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


        //TextoVoz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read before any timer starts, because the timer length and the progress percentage both
        // depend on it.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer picks up from the saved time, since the earlier one cancelled itself
                // on a paused tick; pausing at 8300 ms left, for instance, gives a new 8300 ms
                // count.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the set in percent, millisUntilFinished /
                            // (duration * 1000) * 100; for duration 40 and 10000 ms left, 10000 /
                            // 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz",true)){
                    String messageStudent = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(messageStudent);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String messageStudent = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(messageStudent);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags go up before the replacement so the old timer cancels itself rather
                // than reaching onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String messageteacher = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The speech joins the pausa string and the exercise name with nothing between
                    // them.
                    String Text = messageteacher + eje;
                    ttsManager.initQueue(Text);
                }
                loadFragment(new P9());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String messageteacher = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    String Text = messageteacher + eje;
                    ttsManager.initQueue(Text);
                }
                loadFragment(new P10());
            }
        });

        //para el progressbar>
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling percentage is drawn from the other end.
        progressBar.setRotation(180);

        // For Timer
        textView = (TextView) view.findViewById(R.id.timer);
        // Built before the first timer starts, since onCountdownFinish and every button with
        // speech call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // First countdown over the whole set in 100 ms steps, with the same tick logic as the
        // continue timer.
        new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped after onPause until continue is used.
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
        // Pauses the countdown on leaving the screen, through the flag the timer checks on each
        // tick.
        isPaused = true;
    }
    /**
     * Called when a countdown ends uncancelled: it zeroes the bar, optionally whistles and speaks
     * the next exercise, and then loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            String messageteacher = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            String Text = messageteacher + eje;
            ttsManager.initQueue(Text);
        }
        loadFragment(new P10());
    }
    public void loadFragment(Fragment fragment) {
        // Swaps the content of content_main in the host activity; it needs the fragment attached,
        // because getActivity() is null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}

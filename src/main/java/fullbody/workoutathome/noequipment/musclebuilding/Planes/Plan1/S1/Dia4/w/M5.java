/*
 * Shows one timed exercise, the fifth entry read from Dia04ActTime, with its title, an animated
 * GIF, a countdown label and a progress bar. The countdown runs for Dia04ActTime.timeSerie
 * seconds. When it runs out it plays a whistle and a spoken prompt, then replaces itself with P6.
 * The pause, continue, info, left and right buttons never touch a timer object directly: they set
 * the shared isPaused and isCanceled flags, and each running timer checks those flags on its next
 * tick. timeRemaining records how much time was left, so that continue can start a fresh timer
 * from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Built near the end of onCreateView. That is safe for the click handlers, because clicks can
     * only arrive after the view is returned.
     */
    private TTSManager ttsManager = null;
    String ejercicio, ejercicioNext, desc, gif, video;
    /**
     * When true, the running timer cancels itself on its next tick (within about 100 ms). It is
     * set by pause, by info, by onPause and by both navigation buttons, and cleared only by
     * continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before they navigate. It keeps a timer that was
     * started earlier from reaching onFinish and navigating a second time.
     */
    private boolean isCanceled = false ;
    /**
     * The last remaining time shown, in milliseconds. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data comes from static fields of Dia04ActTime, so it must be filled before
        // this fragment is created. ejercicioNext is used only for the spoken prompt about what
        // comes next.
        ejercicio = Dia04ActTime.ejercicio05;
        desc = Dia04ActTime.desc05;
        gif = Dia04ActTime.gif05;
        video = Dia04ActTime.video05;
        ejercicioNext = Dia04ActTime.ejercicio06;
        TextView ejercicioText = view.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // ---GIF
        Glide.with(this) //Esta librería permite cargar el GIF del servidor
                .load(gif)
                .into(gifImageView);

        // These final copies let the anonymous click listener capture the values.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String url_video = video;
        ImageView image = view.findViewById(R.id.ejer5);
        image.setImageResource(R.drawable.ic_tool_8);
        /*----------------------MEDIDA------------------------------------*/
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // The height is in pixels. It is set before the first layout pass, so the new value is
        // used when the image is measured.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This stops the countdown while the detail screen is open. Coming back does not
                // restart it; the user has to press continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", url_video);
                startActivity(intent);
            }
        });

        //------SHARED PREFERENCES----------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Obtiene el tiempo de ejercicio
        duration = Integer.parseInt( Dia04ActTime.timeSerie );
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Configuración botón continuar
                isPaused = false;
                isCanceled = false;
                // The new timer continues from the last value a tick saved. The old timer has
                // already cancelled itself, or will on its next tick, because isPaused was true.
                long timerTotal = timeRemaining;

                // Configuración Timer
                CountDownTimer counter = new CountDownTimer( timerTotal, 100) { // El primer parámetro indica el tiempo total de cuenta atrás en milisegundos y el segundo parámetro indica el intervalo en milisegundos.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cancelling from inside onTick means a pause takes effect at most one
                        // tick after the flag is set.
                        if (isPaused  || isCanceled) {
                            cancel(); // Si el usuario presiona el botón de pausa, se cancela el timer
                        } else {
                            // Integer division truncates, so 2999 ms left shows as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the remaining time as a percentage of the full duration. For
                            // example, with duration 30, 15000 ms left gives 15000 / (30 * 10) =
                            // 50.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            // This is saved only on ticks that run, so it holds the value from the
                            // tick just before the pause.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                counter.start();

                //MENSAJE DE VOZ
                if(sharedPref.getBoolean("voz", true)) {
                    // The "voz" preference defaults to true when it has never been set, and the
                    // same holds for every voice prompt here.
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //MENSAJE DE VOZ
                if(sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // The timer keeps running until its next tick sees this flag.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so neither timer can fire
                // onCountdownFinish after this fragment has left.
                isCanceled = true;

                //MENSAJE DE VOZ
                if(sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // The current exercise's name is appended to the pausa string.
                    msg += ejercicio;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //MENSAJE DE VOZ
                if(sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    msg += ejercicioNext;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P6());
            }
        });

        //Obteniendo el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws its fill from the opposite end.
        progressBar.setRotation(180);
        // Obteniendo el TextView
        textView = view.findViewById(R.id.timer);
        //Configurando el lector de texto
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // duration comes from Integer.parseInt above, so a timeSerie that is not a number throws
        // NumberFormatException before any timer starts. With timeSerie "30", the countdown is
        // 30000 ms.
        long segs = duration * 1000;

        // Configuración Timer
        CountDownTimer counter = new CountDownTimer(segs, 100) { // El primer parámetro indica el tiempo total de cuenta atrás en milisegundos y el segundo parámetro indica el intervalo en milisegundos.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused  || isCanceled) {
                    cancel(); // Si el usuario presiona el botón de pausa, se cancela el timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This uses the same percentage formula as the continue timer, which keeps the
                    // bar consistent after a resume.
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // This first countdown starts as soon as the view is created, before onStart runs.
        counter.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here. A timer stopped by onPause stays stopped until continue is
        // pressed.
        super.onStart();
        // Iniciar la animación aquí
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación aquí
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación aquí si la pantalla pierde el foco
        gifImageView.stopAnimation();
        // Leaving the screen, including opening the detail activity, halts the countdown through
        // the flag.
        isPaused = true;
    }

    /**
     * Called only from a timer's onFinish, which means no tick saw isPaused or isCanceled set. The
     * "pito" preference defaults to true.
     */
    private void onCountdownFinish() {
        //reinicia el progresBar
        progressBar.setProgress(0);

        //REPRODUCIR SONIDO
        if(sharedPref.getBoolean("pito", true)) {
            // The whistle plays before the voice prompt is queued.
            SoundPool.playWhistle(getContext());
        }

        //MENSAJE DE VOZ
        if(sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            // The prompt names the following exercise (ejercicio06).
            msg += ejercicioNext;
            ttsManager.initQueue(msg);
        }

        // Redirigir al otro fragmento
        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in content_main with the given fragment. The transaction is not added
     * to the back stack, so pressing back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        // Create new fragment and transaction
        Fragment newFragment = fragment;
        // getActivity() must be non-null, so this works only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the content_main view with this fragment
        transaction.replace(R.id.content_main, newFragment);

        // Commit the transaction
        transaction.commit();
    }
}

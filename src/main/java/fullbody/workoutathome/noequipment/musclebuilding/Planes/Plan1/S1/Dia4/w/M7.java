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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.pause.ExercisePauseEightFragment;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Screen for exercise 07 of this day. It runs a countdown of timeSerie seconds, then moves to ExercisePauseEightFragment.
 * The buttons work through the shared isPaused and isCanceled flags.
 */
public class M7 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio, ejercicioNext, desc, gif, video;
    private boolean isPaused = false;
    private boolean isCanceled = false ;
    /**
     * This is the milliseconds left, saved on every tick. Continue restarts from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04ActTime.ejercicio07;
        desc = Dia04ActTime.desc07;
        gif = Dia04ActTime.gif07;
        video = Dia04ActTime.video07;
        // ejercicioNext is used only in the spoken message that names the next exercise.
        ejercicioNext = Dia04ActTime.ejercicio08;
        TextView ejercicioText = view.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // ---GIF
        Glide.with(this) //Esta librería permite cargar el GIF del servidor
                .load(gif)
                .into(gifImageView);

        // These locals are never reassigned, so they count as effectively final and the listener
        // below can capture them.
        String titulo, descripcion, gifUrl, url_video;
        titulo = ejercicio;
        descripcion = desc;
        gifUrl = gif;
        url_video = video;
        ImageView image = view.findViewById(R.id.ejer7);
        image.setImageResource(R.drawable.ic_tool_8);
        /*----------------------MEDIDA------------------------------------*/
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // The height is set in pixels, not dp.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This stops the running timer on its next tick while the detail screen is open.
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
                long timerTotal = timeRemaining;

                // Configuración Timer
                CountDownTimer counter = new CountDownTimer( timerTotal, 100) { // El primer parámetro indica el tiempo total de cuenta atrás en milisegundos y el segundo parámetro indica el intervalo en milisegundos.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer cancels itself when a flag is set, so a pause takes effect
                        // within one 100 ms interval.
                        if (isPaused  || isCanceled) {
                            cancel(); // Si el usuario presiona el botón de pausa, se cancela el timer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives a 0 to 100 percentage. For example, with duration 20 the
                            // divisor is 200, so 10000 ms left gives 50.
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
                counter.start();

                //MENSAJE DE VOZ
                if(sharedPref.getBoolean("voz", true)) {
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
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting the flags before navigating keeps the old timer from reaching onFinish
                // and opening ExercisePauseEightFragment again.
                isCanceled = true;

                //MENSAJE DE VOZ
                if(sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    msg += ejercicio;
                    ttsManager.initQueue(msg);
                }
                // This goes back to P7, and the spoken text names the current exercise.
                loadFragment(new P7());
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
                loadFragment(new ExercisePauseEightFragment());
            }
        });

        //Obteniendo el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite side as the progress value falls.
        progressBar.setRotation(180);
        // Obteniendo el TextView
        textView = view.findViewById(R.id.timer);
        //Configurando el lector de texto
        this.ttsManager = new TTSManager();
        // The click handlers depend on ttsManager, which is created and set up here.
        this.ttsManager.init(getContext());
        // For example, 20 seconds gives 20000 ms.
        long segs = duration * 1000;

        // Configuración Timer
        CountDownTimer counter = new CountDownTimer(segs, 100) { // El primer parámetro indica el tiempo total de cuenta atrás en milisegundos y el segundo parámetro indica el intervalo en milisegundos.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused  || isCanceled) {
                    cancel(); // Si el usuario presiona el botón de pausa, se cancela el timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
        counter.start();

        return view;
    }

    @Override
    public void onStart() {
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
        // The screen losing focus counts as a pause. Only continue restarts the countdown.
        isPaused = true;
    }

    /**
     * Runs only when the countdown reaches zero without being paused or cancelled. It resets the
     * bar, plays the whistle and voice prompt if those preferences allow, then opens ExercisePauseEightFragment.
     */
    private void onCountdownFinish() {
        //reinicia el progresBar
        progressBar.setProgress(0);

        //REPRODUCIR SONIDO
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //MENSAJE DE VOZ
        if(sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            msg += ejercicioNext;
            ttsManager.initQueue(msg);
        }

        // Redirigir al otro fragmento
        loadFragment(new ExercisePauseEightFragment());
    }

    public void loadFragment(Fragment fragment) {
        // Create new fragment and transaction
        Fragment newFragment = fragment;
        // getActivity() returns null once the fragment has been detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the content_main view with this fragment
        transaction.replace(R.id.content_main, newFragment);

        // Commit the transaction
        transaction.commit();
    }
}
